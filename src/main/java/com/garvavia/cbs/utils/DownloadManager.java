/*
 * Downloads a URL on the calling thread into update.apk in the app's external Downloads files
 * directory, copying in 8 KB chunks and setting the dialog's progress as a percentage. Any
 * existing update.apk is overwritten.
 */
package com.garvavia.cbs.utils;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本的 apk（在子线程调用），进度以百分比显示在 ProgressDialog 上
 */
public class DownloadManager {

    public static File downloadApk(String path, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        long length = conn.getContentLength();
        File file = new File(pd.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        InputStream is = conn.getInputStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long total = 0;
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                // getContentLength returns -1 when the server sends no length, and the bar is then
                // left unchanged. Example: 5,000 of 20,000 bytes sets the progress to 25.
                if (length > 0) {
                    pd.setProgress((int) (total * 100 / length));
                }
            }
        } finally {
            fos.close();
            is.close();
            conn.disconnect();
        }
        return file;
    }
}
