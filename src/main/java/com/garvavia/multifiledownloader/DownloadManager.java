/*
 * Downloads files in the background on a pool of three threads, keeping one DownTask per bean id.
 * down records the bean in table_down through DataBaseUtil. Each task writes its state and
 * progress back there and publishes a copy of the bean through DownLoadObservable on the download
 * thread. delete cancels the task, removes the row and publishes STATE_DELETE. Every change to the
 * task map or the database takes the manager's lock, so a cancelled task cannot write its row back
 * after delete.
 */
package com.garvavia.multifiledownloader;

import android.content.Context;
import android.util.Log;

import com.garvavia.multifiledownloader.db.DataBaseUtil;
import com.garvavia.multifiledownloader.notify.DownLoadObservable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 多文件下载管理：在后台线程下载，状态存入 table_down，
 * 每次变化通过 DownLoadObservable 通知 (在下载线程中)。文件放在缓存目录的 epubfile 下。
 */
public class DownloadManager {
    public static final int STATE_WAITING = 1;// 等待
    public static final int STATE_DOWNLOADING = 2;// 下载中
    public static final int STATE_PAUSED = 3;// 中断
    public static final int STATE_DOWNLOADED = 4;// 完成
    public static final int STATE_DELETE = 7;// 已删除

    private static DownloadManager instance;
    private final Context mContext;
    /**
     * At most three downloads run at once; further tasks wait in the executor's queue in
     * STATE_WAITING.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Map<String, DownTask> mTasks = new ConcurrentHashMap<String, DownTask>();

    private DownloadManager(Context context) {
        // Keeping the application context means the singleton holds no Activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * 开始下载
     */
    public synchronized void down(DownLoadBean bean) {
        // An id that is already in the map is ignored, so repeated calls start only one download.
        if (mTasks.containsKey(bean.id)) {
            return;
        }
        File dir = new File(mContext.getCacheDir(), "epubfile");
        dir.mkdirs();
        bean.path = new File(dir, bean.id).getAbsolutePath();
        bean.downloadState = STATE_WAITING;
        DataBaseUtil.insertDown(mContext, bean);
        DownTask task = new DownTask(bean);
        mTasks.put(bean.id, task);
        save(task);
        mExecutor.execute(task);
    }

    /**
     * 取消下载并删除记录 (文件由收到 STATE_DELETE 的一方删除)
     */
    public synchronized void delete(DownLoadBean bean) {
        DownTask task = mTasks.remove(bean.id);
        if (task != null) {
            task.cancelled = true;
        }
        DataBaseUtil.DeleteDownLoadById(mContext, bean.id);
        bean.downloadState = STATE_DELETE;
        DownLoadObservable.getInstance().setData(copy(bean));
    }

    /** 存库并通知；已取消的任务不再写 */
    private synchronized void save(DownTask task) {
        // delete sets cancelled under the same lock, so once it has run, no row is rewritten and
        // no further notice is sent.
        if (!task.cancelled) {
            DataBaseUtil.UpdateDownLoadById(mContext, task.bean);
            DownLoadObservable.getInstance().setData(copy(task.bean));
        }
    }

    /** 通知的是快照，观察者可以在别的线程里读它 */
    private static DownLoadBean copy(DownLoadBean bean) {
        DownLoadBean c = new DownLoadBean();
        c.id = bean.id;
        c.appName = bean.appName;
        c.appIcon = bean.appIcon;
        c.url = bean.url;
        c.path = bean.path;
        c.downloadState = bean.downloadState;
        c.totalSize = bean.totalSize;
        c.currentSize = bean.currentSize;
        return c;
    }

    private class DownTask extends NickRunnable {
        final DownLoadBean bean;
        volatile boolean cancelled;

        DownTask(DownLoadBean bean) {
            super("down-%s", bean.id);
            this.bean = bean;
        }

        @Override
        protected void execute() {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(bean.url).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(20000);
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code);
                }
                long length = conn.getContentLength();
                // getContentLength returns -1 when the length is unknown; a totalSize of 0 then
                // marks the size as unknown for the checks below.
                bean.totalSize = length < 0 ? 0 : length;
                bean.downloadState = STATE_DOWNLOADING;
                save(this);
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(bean.path);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    long lastPercent = 0;
                    // cancelled is checked after each read, so delete stops the copy within one 8
                    // KB chunk.
                    while ((len = in.read(buffer)) != -1 && !cancelled) {
                        out.write(buffer, 0, len);
                        bean.currentSize += len;
                        long percent = bean.totalSize == 0 ? 0 : bean.currentSize * 100 / bean.totalSize;
                        // A save happens only when the whole percentage changes and the file is
                        // not yet complete, which gives at most about 100 progress saves. For a
                        // 1,000,000-byte file the first save comes at 10,000 bytes (1%). The final
                        // state is saved once, after the loop.
                        if (percent != lastPercent && bean.currentSize < bean.totalSize) {
                            lastPercent = percent;
                            save(this);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // If the size is known, the task was not cancelled and fewer bytes arrived, the
                // stream ended early. That case is treated as an interruption.
                if (!cancelled && bean.totalSize != 0 && bean.currentSize < bean.totalSize) {
                    throw new IOException("connection closed at " + bean.currentSize + "/" + bean.totalSize);
                }
                // Makes totalSize exact, including when the server sent no length.
                bean.totalSize = bean.currentSize;
                bean.downloadState = STATE_DOWNLOADED;
            } catch (IOException e) {
                Log.e("DownloadManager", "下载中断 " + bean.url, e);
                // Any I/O failure, including a non-200 response, leaves the task paused, and
                // currentSize keeps the bytes counted so far.
                bean.downloadState = STATE_PAUSED;
            }
            synchronized (DownloadManager.this) {
                save(this);
                // The task is removed only if the map still holds this task, so a new task started
                // for the same id after a delete is not dropped.
                mTasks.remove(bean.id, this);
            }
        }
    }
}
