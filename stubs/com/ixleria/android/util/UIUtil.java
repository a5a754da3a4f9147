/*
 * Stand-in for the page engine's UI helpers (com.ixleria.android, not served).
 */
package com.ixleria.android.util;

import android.app.Activity;

import com.ixleria.klibrary.core.application.ZLApplication;

public class UIUtil {
    public static ZLApplication.SynchronousExecutor createExecutor(Activity activity, String key) {
        return new ZLApplication.SynchronousExecutor() {
        };
    }
}
