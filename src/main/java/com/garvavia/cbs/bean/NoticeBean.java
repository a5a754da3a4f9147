/*
 * Holds one message's title, creation date and content, all stored as received strings with plain
 * accessors and no checks.
 */
package com.garvavia.cbs.bean;

/**
 * 消息详情(body.notice)。
 */
public class NoticeBean {

    /**
     * The date stays text and is never parsed into a date type.
     */
    private String createDate;
    private String title;
    private String content;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
