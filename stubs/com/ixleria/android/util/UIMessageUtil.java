/*
 * Stand-in for the page engine's message helper (com.ixleria.android, not served): shows the
 * message key, and its parameter, as a toast.
 */
package com.ixleria.android.util;

import android.app.Activity;
import android.widget.Toast;

public class UIMessageUtil {
    public static void showErrorMessage(Activity activity, String key) {
        Toast.makeText(activity, key, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorMessage(Activity activity, String key, String parameter) {
        Toast.makeText(activity, key + ": " + parameter, Toast.LENGTH_SHORT).show();
    }
}
