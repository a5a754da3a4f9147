/*
 * Stand-in for the page engine's application core (com.ixleria.klibrary, not served): one instance,
 * its window, actions by id and popup panels by id, of which one at a time is shown.
 */
package com.ixleria.klibrary.core.application;

import com.ixleria.klibrary.core.view.ZLViewWidget;

import java.util.HashMap;

public abstract class ZLApplication {
    private static ZLApplication ourInstance;

    public static ZLApplication Instance() {
        return ourInstance;
    }

    private ZLApplicationWindow myWindow;
    private final HashMap<String, ZLAction> myActions = new HashMap<>();
    private final HashMap<String, PopupPanel> myPopups = new HashMap<>();
    private PopupPanel myActivePopup;

    protected ZLApplication() {
        ourInstance = this;
    }

    public final void setWindow(ZLApplicationWindow window) {
        myWindow = window;
    }

    public void initWindow() {
    }

    public final ZLViewWidget getViewWidget() {
        return myWindow.getViewWidget();
    }

    public final void addAction(String id, ZLAction action) {
        myActions.put(id, action);
    }

    /** An id without an action does nothing. */
    public final void runAction(String id) {
        ZLAction action = myActions.get(id);
        if (action != null) {
            action.run();
        }
    }

    public final PopupPanel getPopupById(String id) {
        return myPopups.get(id);
    }

    public final PopupPanel getActivePopup() {
        return myActivePopup;
    }

    public final void showPopup(String id) {
        hideActivePopup();
        myActivePopup = myPopups.get(id);
        if (myActivePopup != null) {
            myActivePopup.show_();
        }
    }

    public final void hideActivePopup() {
        if (myActivePopup != null) {
            myActivePopup.hide_();
            myActivePopup = null;
        }
    }

    public int getBatteryLevel() {
        return myWindow != null ? myWindow.getBatteryLevel() : 0;
    }

    public void startTimer() {
    }

    public void stopTimer() {
    }

    public void onWindowClosing() {
    }

    public static abstract class ZLAction {
        protected abstract void run();
    }

    public interface SynchronousExecutor {
    }

    /** A panel registers itself under its id when it is made. */
    public static abstract class PopupPanel {
        protected final ZLApplication Application;

        protected PopupPanel(ZLApplication application) {
            Application = application;
            application.myPopups.put(getId(), this);
        }

        public abstract String getId();

        protected abstract void update();

        protected abstract void show_();

        protected abstract void hide_();
    }
}
