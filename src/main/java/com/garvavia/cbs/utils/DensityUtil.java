/*
 * Converts dp to whole pixels using the system density, rounding to the nearest value: 10.4 dp at
 * density 1.5 is 15.6, plus 0.5 is 16.1, and the cast gives 16.
 */
package com.garvavia.cbs.utils;

import android.content.res.Resources;

/**
 * dp 与 px 的换算（按屏幕密度）
 */
public class DensityUtil {

    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
