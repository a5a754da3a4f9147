/*
 * Stand-in for the reader shell's text selection panel (page engine UI, not served): the stand-in
 * page view selects no text, so the panel shows nothing.
 */
package com.ixleria.android.ixvonia;

import com.ixleria.ixvonia.ixvonia.IxvoNiaApp;

public class SelectionPopup extends PopupPanel {
    final static String ID = "SelectionPopup";

    SelectionPopup(IxvoNiaApp ixvonia) {
        super(ixvonia);
    }

    @Override
    public String getId() {
        return ID;
    }

    public void move(int selectionStartY, int selectionEndY) {
    }

    @Override
    protected void show_() {
    }

    @Override
    protected void hide_() {
    }
}
