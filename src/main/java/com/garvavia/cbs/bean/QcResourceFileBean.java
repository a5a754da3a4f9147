/*
 * One resource file: docId, fileType, filePath and name, all strings with plain accessors.
 */
package com.garvavia.cbs.bean;

/**
 * 资源文件(body.qcResourceFile)：fileType 为 "1" 是图片。
 */
public class QcResourceFileBean {

    private String docId;
    /**
     * An image check compares text, as in "1".equals(fileType), which also returns false when the
     * field is null.
     */
    private String fileType;
    /**
     * Stored exactly as received; nothing here makes it absolute.
     */
    private String filePath;
    private String name;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
