/*
 * Stand-in for the page engine's window interface (com.ixleria.klibrary, not served): what the
 * reader activity offers the engine.
 */
package com.ixleria.klibrary.core.application;

import com.ixleria.klibrary.core.view.ZLViewWidget;

public interface ZLApplicationWindow {
    void refresh();

    void hideDictionarySelection();

    void showErrorMessage(String resourceKey);

    void showErrorMessage(String resourceKey, String parameter);

    ZLApplication.SynchronousExecutor createExecutor(String key);

    int getBatteryLevel();

    void close();

    ZLViewWidget getViewWidget();

    void hideViewWidget(boolean hide);

    void processException(Exception e);
}
