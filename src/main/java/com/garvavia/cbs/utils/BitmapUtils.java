/*
 * Static helpers for bitmaps: decode a raw resource at reduced colour depth, download and decode
 * an image over HTTP, and write a bitmap as a JPEG into a "cbs" folder under the public Pictures
 * directory. isPicExist and saveImageToGallery both build their path through galleryDir and append
 * ".jpg" to the given name, so a name passed to one matches the file the other looks for.
 */
package com.garvavia.cbs.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片的读取、下载和保存到相册
 */
public class BitmapUtils {

    /** 相册里本应用的图片目录 */
    private static File galleryDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cbs");
    }

    /** 以省内存的方式读取本地资源图片 */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4, which halves the decoded memory but drops
        // alpha and some colour depth.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    /** 相册里是否已有这个名字的图片 */
    public static boolean isPicExist(String name) {
        return new File(galleryDir(), name + ".jpg").exists();
    }

    /** 下载网络图片（在子线程调用） */
    public static Bitmap returnBitMap(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        InputStream is = conn.getInputStream();
        try {
            // decodeStream returns null when the bytes are not a decodable image, and the finally
            // block still closes the stream and the connection.
            return BitmapFactory.decodeStream(is);
        } finally {
            is.close();
            conn.disconnect();
        }
    }

    /** 把图片存入相册并通知图库扫描 */
    public static void saveImageToGallery(Context context, Bitmap bmp, String name) throws IOException {
        File dir = galleryDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name + ".jpg");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
