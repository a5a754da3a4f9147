/*
 * Writes info messages to logcat under the fixed tag MyReadLog.
 */
package com.zenrevik.epubreader.util;

import android.util.Log;

public class MyReadLog {
    public static void i(String msg) {
        Log.i("MyReadLog", msg);
    }
}
