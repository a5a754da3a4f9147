/*
 * Stand-in for the page engine's application base class (com.ixleria.klibrary, not served).
 * Plain: the reader's application state lives in IxvoNiaApplication.
 */
package com.ixleria.klibrary.ui.android.library;

import android.app.Application;

public class ZLAndroidApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
