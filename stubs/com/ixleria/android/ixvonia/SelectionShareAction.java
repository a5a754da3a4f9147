/*
 * Stand-in for the reader shell's action that shares the selected text (page engine UI, not served): the stand-in page view selects no text.
 */
package com.ixleria.android.ixvonia;

import com.ixleria.ixvonia.ixvonia.IxvoNiaApp;
import com.ixleria.klibrary.core.application.ZLApplication;

class SelectionShareAction extends ZLApplication.ZLAction {
    SelectionShareAction(IxvoNia activity, IxvoNiaApp ixvonia) {
    }

    @Override
    protected void run() {
    }
}
