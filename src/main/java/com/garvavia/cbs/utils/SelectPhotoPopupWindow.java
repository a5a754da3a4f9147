/*
 * Builds a full-width popup whose three items all share the caller's click listener, which tells
 * them apart by view id.
 */
package com.garvavia.cbs.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garvavia.cbs.R;

/**
 * 底部弹出的三项选择框（tv_take_new、tv_from_album、tv_cancel），点击交给调用者的监听处理
 */
public class SelectPhotoPopupWindow extends PopupWindow {

    public SelectPhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_select_photo, null);
        view.findViewById(R.id.tv_take_new).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.tv_from_album).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.tv_cancel).setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events and close on the back key or on a touch outside
        // it. Outside dismissal relies on the half-transparent black background drawable set
        // below.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }
}
