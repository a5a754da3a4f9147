/*
 * One message row. MyMessageAdapter shows title and createDate exactly as stored, with no date
 * parsing; id is kept but not read by that adapter.
 */
package com.garvavia.cbs.bean;

/**
 * 我的消息列表中的一条。
 */
public class MyMessageListBean {

    private String id;
    private String title;
    private String createDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
