/*
 * Stand-in for the page engine's colour value (com.ixleria.klibrary, not served).
 */
package com.ixleria.klibrary.core.util;

public class ZLColor {
    public ZLColor(int rgb) {
    }
}
