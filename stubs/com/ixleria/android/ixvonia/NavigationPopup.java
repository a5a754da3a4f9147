/*
 * Stand-in for the reader shell's navigation panel (page engine UI, not served). A tap in the
 * middle of the page opens it: it shows the header and offers search and listen.
 */
package com.ixleria.android.ixvonia;

import android.view.View;

import com.ixleria.ixvonia.ixvonia.IxvoNiaApp;
import com.ixleria.klibrary.ui.android.R;

public class NavigationPopup extends PopupPanel {
    final static String ID = "NavigationPopup";
    private NavigationWindow myWindow;

    NavigationPopup(IxvoNiaApp ixvonia) {
        super(ixvonia);
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    protected void show_() {
        if (myWindow == null || myWindow.getContext() != myActivity) {
            myActivity.getLayoutInflater().inflate(R.layout.navigation_panel, myRoot);
            myWindow = (NavigationWindow) myRoot.findViewById(R.id.navigation_panel);
            myWindow.findViewById(R.id.navigation_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myActivity.setShowSeacher();
                }
            });
            myWindow.findViewById(R.id.navigation_listen).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myActivity.speak();
                    Application.showPopup(HeadSetTextPop.ID);
                }
            });
        }
        myActivity.ll_head.setVisibility(View.VISIBLE);
        myWindow.show();
    }

    @Override
    protected void hide_() {
        myActivity.ll_head.setVisibility(View.GONE);
        if (myWindow != null) {
            myWindow.hide();
        }
    }
}
