/*
 * Stand-in for the reader shell's font settings panel (page engine UI, not served): the stand-in
 * page view has one fixed font, so the panel shows nothing.
 */
package com.ixleria.android.ixvonia;

import com.ixleria.ixvonia.ixvonia.IxvoNiaApp;

public class SettingPopup extends PopupPanel {
    final static String ID = "SettingPopup";

    SettingPopup(IxvoNiaApp ixvonia) {
        super(ixvonia);
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    protected void show_() {
    }

    @Override
    protected void hide_() {
    }
}
