/*
 * Stand-in for the reader shell's action that hides the selection panel (page engine UI, not served).
 */
package com.ixleria.android.ixvonia;

import com.ixleria.ixvonia.ixvonia.IxvoNiaApp;
import com.ixleria.klibrary.core.application.ZLApplication;

class SelectionHidePanelAction extends ZLApplication.ZLAction {
    private final IxvoNia myActivity;

    SelectionHidePanelAction(IxvoNia activity, IxvoNiaApp ixvonia) {
        myActivity = activity;
    }

    @Override
    protected void run() {
        myActivity.hideSelectionPanel();
    }
}
