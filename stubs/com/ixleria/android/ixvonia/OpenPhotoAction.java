/*
 * Stand-in for the reader shell's image viewer (page engine UI, not served): the stand-in page view
 * shows no images, so no image is ever open.
 */
package com.ixleria.android.ixvonia;

import android.widget.RelativeLayout;

import com.ixleria.ixvonia.ixvonia.IxvoNiaApp;

class OpenPhotoAction {
    static boolean isOpen;

    OpenPhotoAction(IxvoNia activity, IxvoNiaApp ixvonia, RelativeLayout root) {
    }
}
