/*
 * Stand-in for the reader shell's action that plays a tapped video (page engine UI, not served): the stand-in page view shows no videos.
 */
package com.ixleria.android.ixvonia;

import com.ixleria.ixvonia.ixvonia.IxvoNiaApp;
import com.ixleria.klibrary.core.application.ZLApplication;

class OpenVideoAction extends ZLApplication.ZLAction {
    OpenVideoAction(IxvoNia activity, IxvoNiaApp ixvonia) {
    }

    @Override
    protected void run() {
    }
}
