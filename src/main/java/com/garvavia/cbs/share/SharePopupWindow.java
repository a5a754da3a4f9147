/*
 * A bottom share sheet: the constructor only stores the context and how many platforms to show,
 * and initShareParams stores the content. showShareWindow inflates the layout, hides platform
 * buttons past count and wires each button to share through the Umeng ShareAction. The listener
 * shows a toast for each result and closes the window only on success.
 */
package com.garvavia.cbs.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.garvavia.cbs.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 底部弹出的分享框：显示前count个平台（微信好友、朋友圈、QQ），点击后交给友盟分享
 */
public class SharePopupWindow extends PopupWindow {
    /**
     * Index i matches the i-th child of the platform row, so the buttons in the layout must follow
     * this array's order.
     */
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ};
    /**
     * Must be an Activity, because share casts it.
     */
    private final Context context;
    private final int count;
    private ShareModel shareModel;

    public SharePopupWindow(Context context, int count) {
        this.context = context;
        this.count = count;
    }

    public void initShareParams(ShareModel model) {
        this.shareModel = model;
    }

    /**
     * Builds and configures the content only; the caller still has to show the window, for example
     * with showAtLocation. initShareParams must be called before a button is tapped, since share
     * reads the model.
     */
    public void showShareWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
        LinearLayout platforms = (LinearLayout) view.findViewById(R.id.ll_share_platforms);
        for (int i = 0; i < platforms.getChildCount(); i++) {
            final SHARE_MEDIA platform = PLATFORMS[i];
            // Example: a count of 2 shows the two WeChat buttons and hides the QQ one.
            platforms.getChildAt(i).setVisibility(i < count ? View.VISIBLE : View.GONE);
            platforms.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(platform);
                }
            });
        }
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background is set so that, together with setOutsideTouchable, taps outside
        // can dismiss the window.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private void share(SHARE_MEDIA platform) {
        // The shared text is the title, the text and the link joined by line breaks. A null field
        // is appended as the word null.
        new ShareAction((Activity) context).setPlatform(platform)
                .withText(shareModel.getTitle() + "\n" + shareModel.getText() + "\n" + shareModel.getUrl())
                .setCallback(umShareListener).share();
    }

    private final UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Only a successful share closes the window; errors and cancels leave it open for
            // another try.
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
            dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };
}
