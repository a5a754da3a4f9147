package com.garvavia.cbs.utils;

import android.app.Activity;

/**
 * 头像图片的来源：持有发起拍照或选图的界面
 */
public class CreateBmpFactory {
    private final Activity mActivity;
    private final Activity mContext;

    public CreateBmpFactory(Activity activity, Activity context) {
        this.mActivity = activity;
        this.mContext = context;
    }
}
