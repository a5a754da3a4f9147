/*
 * Stand-in for the reader shell's action that follows a tapped link (page engine UI, not served): the stand-in page view shows no links.
 */
package com.ixleria.android.ixvonia;

import com.ixleria.ixvonia.ixvonia.IxvoNiaApp;
import com.ixleria.klibrary.core.application.ZLApplication;

class ProcessHyperlinkAction extends ZLApplication.ZLAction {
    ProcessHyperlinkAction(IxvoNia activity, IxvoNiaApp ixvonia) {
    }

    @Override
    protected void run() {
    }
}
