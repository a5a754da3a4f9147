/*
 * Factory helpers that build a popup, show it anchored to the window of the given parent view, and
 * return it so the caller can dismiss it later. The photo picker sits at the bottom centre of the
 * window. The activation-code popup is centred and receives the callback interface that reports
 * its result.
 */
package com.garvavia.cbs.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.garvavia.cbs.inter.JiHuoInterface;
import com.garvavia.cbs.widget.JiHuoPopupWindow;

/**
 * 创建并显示弹框
 */
public class PhotoChangeUtil {

    /**
     * 在parent所在窗口底部显示选择框
     */
    public static SelectPhotoPopupWindow getPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, View parent) {
        SelectPhotoPopupWindow popupWindow = new SelectPhotoPopupWindow(context, itemsOnClick);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return popupWindow;
    }

    /**
     * 在parent所在窗口中间显示激活码输入框
     */
    public static JiHuoPopupWindow getJihuoPopupWindow(Activity context, View.OnClickListener itemsOnClick,
                                                       JiHuoInterface jiHuoInterface, View parent) {
        JiHuoPopupWindow popupWindow = new JiHuoPopupWindow(context, itemsOnClick, jiHuoInterface);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        return popupWindow;
    }
}
