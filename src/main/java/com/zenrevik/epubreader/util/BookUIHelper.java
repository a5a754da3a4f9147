/*
 * Converts dp to pixels with the system density, rounding to nearest; for example 10 dp at density
 * 1.5 gives 15.5, which truncates to 15 px.
 */
package com.zenrevik.epubreader.util;

import android.content.res.Resources;

public class BookUIHelper {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
