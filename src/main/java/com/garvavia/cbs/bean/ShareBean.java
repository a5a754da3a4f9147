/*
 * Share data built in code: title, content, url and icon have getters and setters, while checkCode
 * can only be written.
 */
package com.garvavia.cbs.bean;

/**
 * 分享内容，由页面或配置在本地组装。
 */
public class ShareBean {

    /**
     * There is no getter, so nothing outside this class can read the value back once it is set.
     */
    private String checkCode;
    private String title;
    private String content;
    private String url;
    private String icon;

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
