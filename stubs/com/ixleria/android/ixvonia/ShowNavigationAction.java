/*
 * Stand-in for the reader shell's action that opens the navigation panel (page engine UI, not served).
 */
package com.ixleria.android.ixvonia;

import com.ixleria.ixvonia.ixvonia.IxvoNiaApp;
import com.ixleria.klibrary.core.application.ZLApplication;

class ShowNavigationAction extends ZLApplication.ZLAction {
    private final IxvoNia myActivity;

    ShowNavigationAction(IxvoNia activity, IxvoNiaApp ixvonia) {
        myActivity = activity;
    }

    @Override
    protected void run() {
        myActivity.navigate();
    }
}
