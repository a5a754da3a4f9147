/*
 * Declares only a constructor that takes two Activity arguments and has an empty body.
 */
package com.garvavia.cbs.utils;

import android.app.Activity;

/**
 * 头像图片的来源（调用处只创建它，不用它的成员）
 */
public class CreateBmpFactory {

    public CreateBmpFactory(Activity activity, Activity context) {
    }
}
