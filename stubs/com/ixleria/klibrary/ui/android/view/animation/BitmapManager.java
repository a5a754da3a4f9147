/*
 * Stand-in for the page engine's page-bitmap cache (com.ixleria.klibrary, not served).
 * The reader names it as a type only.
 */
package com.ixleria.klibrary.ui.android.view.animation;

public class BitmapManager {
}
