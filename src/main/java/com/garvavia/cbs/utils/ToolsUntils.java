/*
 * Returns the ANDROID_ID secure setting as the device identifier, read through the context's
 * content resolver.
 */
package com.garvavia.cbs.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识
 */
public class ToolsUntils {

    /** 设备 ID（ANDROID_ID），取不到时为 null */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
