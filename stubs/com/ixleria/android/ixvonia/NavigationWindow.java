/*
 * Stand-in for the reader shell's panel container (page engine UI, not served).
 */
package com.ixleria.android.ixvonia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NavigationWindow extends LinearLayout {
    public NavigationWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
