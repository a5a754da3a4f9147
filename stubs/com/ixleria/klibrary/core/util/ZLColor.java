/*
 * Stand-in for the page engine's colour value (com.ixleria.klibrary, not served).
 */
package com.ixleria.klibrary.core.util;

public class ZLColor {
    public final int Rgb;

    public ZLColor(int rgb) {
        Rgb = rgb;
    }
}
