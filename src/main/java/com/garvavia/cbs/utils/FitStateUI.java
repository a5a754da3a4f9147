/*
 * Reads the platform's status_bar_height dimension in pixels and returns 0 when the resource id is
 * not found.
 */
package com.garvavia.cbs.utils;

import android.app.Activity;

/**
 * 沉浸式状态栏的适配
 */
public class FitStateUI {

    /** 状态栏高度（px） */
    public static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
