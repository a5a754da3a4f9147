/*
 * Declares what a popup supplies: its content view and the view it animates.
 */
package com.garvavia.cbs.pop;

import android.view.View;

public interface BasePopup {


    View onCreatePopupView();

    View initAnimaView();
}
