/*
 * Stand-in for the page engine's page-curl view (com.ixleria.klibrary, not served): only its size
 * observer type is named.
 */
package com.ixleria.klibrary.ui.android.curl;

public class CurlView {
    public interface SizeChangedObserver {
        void onSizeChanged(int w, int h);
    }
}
