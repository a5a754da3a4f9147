/*
 * Static helpers that fade a view in or out with an AlphaAnimation.
 */
package com.garvavia.cbs.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 遮罩的渐显、渐隐
 */
public class AnimationUtils {
    /**
     * Duration in milliseconds for both fades.
     */
    private static final long DURATION = 300;

    public static void showAlpha(View view) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(DURATION);
        // The view is made visible first so the fade-in is seen from its start.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    public static void hideAlpha(View view) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }
}
