/*
 * Stand-in for the page engine's page-curl view (com.ixleria.klibrary, not served). It turns no
 * pages; it stays hidden behind the page view and only reports its size.
 */
package com.ixleria.klibrary.ui.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixleria.klibrary.ui.android.curl.CurlView;

public class ZLAndroidCurlWidget extends View {
    private CurlView.SizeChangedObserver mySizeChangedObserver;

    public ZLAndroidCurlWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMargins(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    public void setSizeChangedObserver(CurlView.SizeChangedObserver observer) {
        mySizeChangedObserver = observer;
    }

    public void setViewMode(int viewMode) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mySizeChangedObserver != null) {
            mySizeChangedObserver.onSizeChanged(w, h);
        }
    }
}
