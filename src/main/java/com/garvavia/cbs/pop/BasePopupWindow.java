/*
 * Base for popups that build their own content. The constructor asks the subclass for the content
 * view, the view to animate, the show animation and an optional tap-to-close view, then wraps them
 * in a focusable PopupWindow. showPopupWindow places the popup under the anchor or at the center
 * and starts the animation. dismiss closes it only when both hooks agree.
 */
package com.garvavia.cbs.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;

/**
 * 弹窗基类：构造时由子类创建内容(onCreatePopupView)和动画控件(initAnimaView)，
 * 显示时对动画控件播放initShowAnimation。setAutoLocatePopup(true)时显示在锚点控件下方，否则居中。
 */
public abstract class BasePopupWindow implements BasePopup, PopupController {
    private Activity mContext;
    private PopupWindow mPopupWindow;
    private View mAnimaView;
    private Animation mShowAnimation;
    private boolean autoLocatePopup = false;

    public BasePopupWindow(Activity context, int w, int h) {
        mContext = context;
        // The methods called here run inside the superclass constructor, before the subclass's own
        // fields are initialized. getContext already works in them because mContext is set first.
        View popupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        mPopupWindow = new PopupWindow(popupView, w, h);
        // A background, together with outside touch, lets a tap outside the window close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mShowAnimation = initShowAnimation();
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    protected abstract Animation initShowAnimation();

    public abstract View getClickToDismissView();

    public Context getContext() {
        return mContext;
    }

    public void setAutoLocatePopup(boolean autoLocatePopup) {
        this.autoLocatePopup = autoLocatePopup;
    }

    protected Animation getDefaultAlphaAnimation() {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        // Fades in over 300 ms; each call creates a new animation.
        animation.setDuration(300);
        return animation;
    }

    public void showPopupWindow(View anchorView) {
        if (autoLocatePopup) {
            mPopupWindow.showAsDropDown(anchorView);
        } else {
            mPopupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        }
        if (mAnimaView != null && mShowAnimation != null) {
            mAnimaView.startAnimation(mShowAnimation);
        }
    }

    public void dismiss() {
        // Only this method runs the hooks. Closings that the PopupWindow does on its own, such as
        // after an outside tap, skip them.
        if (onBeforeDismiss() && callDismissAtOnce()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public boolean onBeforeDismiss() {
        return true;
    }

    @Override
    public boolean callDismissAtOnce() {
        return true;
    }
}
