/*
 * Callback for long presses on a list item, giving the view and its position.
 */
package com.garvavia.cbs.inter;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View v, int position);
}
