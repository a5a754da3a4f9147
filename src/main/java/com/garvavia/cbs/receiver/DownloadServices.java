/*
 * Downloads a file in the background for each start of this service: onStartCommand reads the
 * "url" extra, registers a DownloadEpubTask thread under that URL in mapDownload and starts it.
 * The thread saves the HTTP response body to external storage, removes its own map entry and posts
 * a complete or fail code to updateHandler. The handler stops the service on either code.
 */
package com.garvavia.cbs.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.garvavia.cbs.net.HttpMethods;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DownloadServices extends Service {
    /**
     * Static and keyed by download URL. Starting the same URL again replaces the entry while the
     * earlier thread keeps running. A task removes its own entry when it ends.
     */
    public static Map<String, DownloadEpubTask> mapDownload = new HashMap<String, DownloadEpubTask>();
    private File epubFile;
    /**
     * Message codes a finished task sends to updateHandler as msg.what.
     */
    private static final int DOWNLOAD_FAIL = -1;
    private static final int DOWNLOAD_COMPLETE = -2;
    String filePathString;
    /**
     * Created with the thread that constructs the service, so results posted from download threads
     * are handled there; both codes lead to stopSelf.
     */
    private Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case DOWNLOAD_FAIL:
                    //下载失败
                    stopSelf();
                    break;
                case DOWNLOAD_COMPLETE:
                    stopSelf();
                    break;
            }
        }
    };
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public void onDestroy() {
        stopSelf();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start gets its own thread, so onStartCommand returns at once and the network work
        // stays off the main thread. If the system kills the service before it stops, it starts
        // it again with the same intent, so the url is there again.
        String fileUrl = intent.getStringExtra("url");

        // The file name passed in is empty; run names the saved file from the URL through
        // getFileName.
        DownloadEpubTask task = new DownloadEpubTask(fileUrl,"");
        mapDownload.put(fileUrl,task);
        task.start();

        return START_REDELIVER_INTENT;
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
    /**
     * A plain thread per download, not bound to the service's lifecycle; it reports back only
     * through updateHandler.
     */
    public class DownloadEpubTask extends Thread{
        private String downloadUrl ;
        private String fileName ;

        public DownloadEpubTask(String downloadUrl,String fileName){
            this.downloadUrl = downloadUrl ;
            this.fileName = fileName ;
        }

        @Override
        public void run() {
            // If external storage is not mounted, the thread downloads nothing and reports a
            // failure.
            File file = null ;
            // 取得相应的文件
            //sd card 状态
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                // This outer catch also takes runtime errors, such as getFileName on a null url;
                // these leave file null, so a fail is reported.
                try {
                    //取得sdcard文件路径
                    String cacheDir = Environment.getExternalStorageDirectory() + "/CBSDownload";
                    File fileDir;
                    // On API 24 and up the file goes under HttpMethods.DOWNLOAD_PATH_NAME plus
                    // /epubfile, and mkdir creates only that last folder, so its parent must
                    // already exist; older versions save in the external storage root.
                    if (Build.VERSION.SDK_INT >= 24){
                        fileDir = new File(HttpMethods.DOWNLOAD_PATH_NAME+"/epubfile");
                        if (!fileDir.exists())
                            fileDir.mkdir();
                        fileDir = new File(fileDir.getAbsoluteFile(),getFileName(downloadUrl));
                    }else {
                        fileDir = new File(Environment.getExternalStorageDirectory(), getFileName(downloadUrl));
                    }
                    // file is set before any request, so the final exists check also passes when a
                    // file of that name is already on disk.
                    file = new File(fileDir.getAbsolutePath());
                    HttpURLConnection conn = null;
                    // Errors below are only logged; the outcome is reported when the thread ends.
                    try {
                        // http地址
                        URL url = new URL(downloadUrl);
                        conn = (HttpURLConnection) url.openConnection();
                        // The connect attempt gives up after 5000 ms, throwing an IOException that
                        // the catches below log.
                        conn.setConnectTimeout(5000);
                        conn.setRequestProperty("Accept-Encoding", "musixmatch");
                        conn.setRequestMethod("GET");
                        conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
                        conn.setRequestProperty("Connection", "Keep-Alive");
                        // Only a 200 response is saved; any other status writes nothing.
                        if (conn.getResponseCode() == 200) {
                            conn.getContentLength();
                            InputStream is = conn.getInputStream();
                            // 将数据缓存到本地文件中
                            FileOutputStream fos = new FileOutputStream(file);
                            // 1 MiB buffer; each pass writes len bytes, the count actually read,
                            // until read returns -1 at end of stream.
                            byte[] buf = new byte[1024 * 1024];
                            int len = 0;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            is.close();
                            fos.close();
                        }
                    } catch (MalformedURLException e2) {
                        e2.printStackTrace();
                        Log.i("===========count==>>",e2.toString());
                    } catch (FileNotFoundException e2) {
                        e2.printStackTrace();
                        Log.i("===========count==>>",e2.toString());
                    } catch (ProtocolException e2) {
                        e2.printStackTrace();
                        Log.i("===========count==>>",e2.toString());
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        Log.i("===========count==>>",e2.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 结束后移出 mapDownload，并报告结果 (服务随之停止)
            if (mapDownload.get(downloadUrl) == this) {
                mapDownload.remove(downloadUrl);
            }
            // Success means the target file exists after the attempt, whatever the status code or
            // logged errors; file is null only if storage was not mounted or an exception came
            // before it was set.
            updateHandler.sendEmptyMessage(file != null && file.exists() ? DOWNLOAD_COMPLETE : DOWNLOAD_FAIL);
        }
    }

    private File downloadEpub(String downloadUrl,String fileName){
        System.out.println("============dfd===============>>"+downloadUrl);
        Log.i("","============dfd===============>>"+downloadUrl);

        return new File(fileName);
    }

    /**
     * Keeps what follows the last slash: a URL ending in /books/a.epub gives a.epub; with no
     * slash, lastIndexOf gives -1 and the whole string is kept, and a trailing slash gives an
     * empty name.
     */
    private static String getFileName(String downloadUrl) {
        return downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
    }
}
