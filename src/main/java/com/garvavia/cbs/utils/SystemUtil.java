/*
 * Returns the device's API level and model name directly from android.os.Build.
 */
package com.garvavia.cbs.utils;

import android.os.Build;

/**
 * 手机系统信息
 */
public class SystemUtil {

    /** 系统版本（API 级别） */
    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** 手机型号 */
    public static String getSystemModel() {
        return Build.MODEL;
    }
}
