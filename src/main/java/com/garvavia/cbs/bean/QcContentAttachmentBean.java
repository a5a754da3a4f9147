/*
 * One attachment entry: six string fields with plain getters and setters. contentId and chapterId
 * tie the attachment to a content item and a chapter, and the two type fields are kept as text.
 */
package com.garvavia.cbs.bean;

/**
 * 章节附件(body.qcContentAttachment[])。
 */
public class QcContentAttachmentBean {

    /**
     * No constants are defined for the type values, so callers compare raw strings.
     */
    private String attachmentType;
    private String attachmentId;
    private String contentId;
    private String chapterId;
    private String attachmentName;
    /**
     * This is a separate field from attachmentType; the two are set and read on their own.
     */
    private String fileType;

    public String getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
