/*
 * Stand-in for the reader shell's action that hides the engine's toast (page engine UI, not served): the stand-in engine shows none.
 */
package com.ixleria.android.ixvonia;

import com.ixleria.ixvonia.ixvonia.IxvoNiaApp;
import com.ixleria.klibrary.core.application.ZLApplication;

class HideToastAction extends ZLApplication.ZLAction {
    HideToastAction(IxvoNia activity, IxvoNiaApp ixvonia) {
    }

    @Override
    protected void run() {
    }
}
