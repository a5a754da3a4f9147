/*
 * Empties the internal cache directory and, when external storage is mounted, the external cache
 * directory as well, recursing into subdirectories but keeping the two roots themselves.
 */
package com.garvavia.cbs.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除本应用的缓存
 */
public class CleanMessageUtil {

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /** 删除目录下的全部文件（目录本身保留） */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Each child is emptied before it is deleted because File.delete fails on a non-empty
            // directory.
            deleteDir(child);
            child.delete();
        }
    }
}
