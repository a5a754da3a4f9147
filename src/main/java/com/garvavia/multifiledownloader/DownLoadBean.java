package com.garvavia.multifiledownloader;

/**
 * 一个下载任务的记录，与 table_down 的一行对应 (见 DataBaseUtil)
 */
public class DownLoadBean {
    /** 唯一标识，即 FileUtilities.getMd5FileName(url) */
    public String id;
    public String appName;
    public String appIcon;
    public String url;
    /** 保存的文件，由 DownloadManager 决定 */
    public String path;
    /** 见 DownloadManager.STATE_* */
    public int downloadState;
    public long totalSize;
    public long currentSize;
    /** 服务器是否支持 Range 续传 */
    public boolean isSupportRange;
}
