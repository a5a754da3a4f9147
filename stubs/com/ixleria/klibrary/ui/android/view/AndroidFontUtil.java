/*
 * Stand-in for the page engine's font cache (com.ixleria.klibrary, not served): the stand-in page
 * view keeps no fonts.
 */
package com.ixleria.klibrary.ui.android.view;

public class AndroidFontUtil {
    public static void clearFontCache() {
    }
}
