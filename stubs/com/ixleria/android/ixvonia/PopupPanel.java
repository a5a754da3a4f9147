/*
 * Stand-in for the reader shell's panel base (page engine UI, not served): a panel shown in the
 * reader's root view.
 */
package com.ixleria.android.ixvonia;

import android.widget.RelativeLayout;

import com.ixleria.klibrary.core.application.ZLApplication;

public abstract class PopupPanel extends ZLApplication.PopupPanel {
    protected IxvoNia myActivity;
    protected RelativeLayout myRoot;

    protected PopupPanel(ZLApplication application) {
        super(application);
    }

    public void setPanelInfo(IxvoNia activity, RelativeLayout root) {
        myActivity = activity;
        myRoot = root;
    }

    public void runNavigation() {
        Application.showPopup(getId());
    }

    @Override
    protected void update() {
    }
}
