/*
 * Five string fields, url, resourceName, titleImg, booksId and contentId, with plain getters and
 * setters; nothing is validated or converted.
 */
package com.garvavia.cbs.bean;

/**
 * 网页 readBook 传来的电子书信息。
 */
public class OpenEpubBookBean {

    private String url;
    private String resourceName;
    private String titleImg;
    /**
     * Both ids stay strings, so callers that need numbers must parse them.
     */
    private String booksId;
    private String contentId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public String getBooksId() {
        return booksId;
    }

    public void setBooksId(String booksId) {
        this.booksId = booksId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
