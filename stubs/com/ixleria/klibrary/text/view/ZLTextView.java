/*
 * Stand-in for the page engine's text view (com.ixleria.klibrary, not served). The stand-in page
 * view selects no text, so there is no selection or outline to report.
 */
package com.ixleria.klibrary.text.view;

public class ZLTextView {
    public int getSelectionStartY() {
        return 0;
    }

    public int getSelectionEndY() {
        return 0;
    }

    public Cursor getEndCursor() {
        return new Cursor();
    }

    public void hideOutline() {
    }

    public static class Cursor {
        public Object getElement() {
            return null;
        }
    }
}
