/*
 * Stand-in for the page engine's paint context (com.ixleria.klibrary, not served): only the reader
 * it paints for is kept.
 */
package com.ixleria.klibrary.ui.android.view;

import com.ixleria.klibrary.core.application.ZLApplication;

public class ZLAndroidPaintContext {
    public static ZLApplication myReader;
}
