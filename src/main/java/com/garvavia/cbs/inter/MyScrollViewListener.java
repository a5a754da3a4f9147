/*
 * Callback receiving the new and previous scroll positions of a MyScrollView.
 */
package com.garvavia.cbs.inter;

import com.garvavia.cbs.widget.MyScrollView;

public interface MyScrollViewListener {

    void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
}
