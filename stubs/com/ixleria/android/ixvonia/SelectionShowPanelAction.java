/*
 * Stand-in for the reader shell's action that shows the selection panel (page engine UI, not served).
 */
package com.ixleria.android.ixvonia;

import com.ixleria.ixvonia.ixvonia.IxvoNiaApp;
import com.ixleria.klibrary.core.application.ZLApplication;

class SelectionShowPanelAction extends ZLApplication.ZLAction {
    private final IxvoNia myActivity;

    SelectionShowPanelAction(IxvoNia activity, IxvoNiaApp ixvonia) {
        myActivity = activity;
    }

    @Override
    protected void run() {
        myActivity.showSelectionPanel();
    }
}
