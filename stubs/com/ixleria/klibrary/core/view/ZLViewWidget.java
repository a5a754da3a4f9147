/*
 * Stand-in for the page engine's page view interface (com.ixleria.klibrary, not served).
 */
package com.ixleria.klibrary.core.view;

public interface ZLViewWidget {
    /** Lays the open book out anew and shows the current page without marks. */
    void reset();

    void repaint();

    void setScreenBrightness(int percent);
}
