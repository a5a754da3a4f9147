/*
 * Derives a download's file name from the MD5 of its url, keeping the url's extension, and turns a
 * byte count into short text with one decimal in B, KB, MB or GB.
 */
package com.garvavia.multifiledownloader.utlis;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class FileUtilities {

    /**
     * 以 url 的 MD5 作文件名，保留 url 中文件的扩展名 (如 ".epub")；也用作下载的唯一标识
     */
    public static String getMd5FileName(String url) {
        String name = url.split("[?#]")[0];
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // %032x left-pads with zeros so the hash is always 32 hex digits. The hash covers the
            // whole url, query included, so two urls that differ only in their query get different
            // names.
            return String.format("%032x", new BigInteger(1, md5)) + (dot >= 0 ? name.substring(dot) : "");
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 文件大小转为可读的文字，如 1536 -> "1.5 KB"
     */
    public static String convertFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            // Rounds to one decimal, so 1048575 bytes shows as "1024.0 KB", not MB. Locale.US
            // keeps a dot as the decimal separator.
            return String.format(Locale.US, "%.1f KB", size / 1024f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.1f MB", size / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.1f GB", size / 1024f / 1024f / 1024f);
    }
}
