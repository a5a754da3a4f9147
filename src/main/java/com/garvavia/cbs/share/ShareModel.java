/*
 * Plain holder for what is shared: an image address, a link, a title and a text, filled in through
 * setters.
 */
package com.garvavia.cbs.share;

/**
 * 分享的内容：缩略图、链接、标题、描述
 */
public class ShareModel {
    /**
     * This field has a setter but no getter.
     */
    private String imageUrl;
    private String url;
    private String title;
    private String text;

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
