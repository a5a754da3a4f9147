/*
 * Callback for taps on a list item, giving the tapped view and its position.
 */
package com.garvavia.cbs.inter;

import android.view.View;

/**
 * item点击监听器接口
 */
public interface OnItemClickListener {
    void onItemClick(View v, int pos);
}
