/*
 * Read-only: filePath has a getter only, and nothing here sets it.
 */
package com.garvavia.cbs.bean;

/**
 * 头像上传结果：filePath 为服务器上的相对路径。
 */
public class UploadReturnBean {

    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
