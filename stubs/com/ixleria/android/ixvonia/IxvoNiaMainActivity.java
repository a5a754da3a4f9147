/*
 * Stand-in for the reader shell's base activity (page engine UI, not served): the library options
 * the reader reads (battery level below which the screen may go off; screen brightness, 0 for
 * automatic) at their defaults.
 */
package com.ixleria.android.ixvonia;

import android.app.Activity;
import android.view.WindowManager;

public abstract class IxvoNiaMainActivity extends Activity {
    private final ZLibrary myLibrary = new ZLibrary();

    public ZLibrary getZLibrary() {
        return myLibrary;
    }

    public void setScreenBrightnessAuto() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(attrs);
    }

    public static class ZLibrary {
        public final IntOption BatteryLevelToTurnScreenOffOption = new IntOption(50);
        public final IntOption ScreenBrightnessLevelOption = new IntOption(0);
    }

    public static class IntOption {
        private final int myValue;

        IntOption(int value) {
            myValue = value;
        }

        public int getValue() {
            return myValue;
        }
    }
}
