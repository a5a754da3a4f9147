/*
 * Writes a bitmap as a quality-90 JPEG into the internal cache directory, names the file after the
 * current time in milliseconds, and returns its absolute path, or null on an I/O error.
 */
package com.garvavia.cbs.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作
 */
public class FileUtils {

    /** 把图片存为缓存目录下的 jpg 文件，返回文件路径；失败时返回 null */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
