/*
 * Stand-in for the reader shell's settings panel container (page engine UI, not served).
 */
package com.ixleria.android.ixvonia;

import android.content.Context;
import android.util.AttributeSet;

public class SettingWindow extends NavigationWindow {
    public SettingWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
