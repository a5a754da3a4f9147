/*
 * Shows and hides a loading dialog through messages: SHOW builds and shows the dialog, and DISMISS
 * closes it and drops it. Because the handler runs on the main looper, either message may be sent
 * from any thread, and the dialog is always touched on the UI thread. The handler keeps at most
 * one dialog, and a SHOW while one exists does nothing.
 */
package com.garvavia.cbs.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.garvavia.cbs.R;
import com.garvavia.cbs.utils.DensityUtil;

/**
 * 加载框：消息 1 显示，消息 2 关闭；可取消时，用户取消加载框会通知 ProgressCancelListener
 */
public class ProgressDialogHandler extends Handler {
    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;

    private Dialog pd;
    private Context context;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private ProgressCancelListener mProgressCancelListener;

    public ProgressDialogHandler(Context context, ProgressCancelListener mProgressCancelListener,
                                 boolean cancelable, boolean canceledOnTouchOutside) {
        super(Looper.getMainLooper());
        this.context = context;
        this.mProgressCancelListener = mProgressCancelListener;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    private void initProgressDialog() {
        if (pd == null) {
            // 与 BaseActivity.initLoadingDialog 同样的加载框
            pd = new Dialog(context, R.style.prograssBarStyle);
            pd.setContentView(View.inflate(context, R.layout.dialog_loading, null));
            // The cancel behavior is fixed at construction and applies to every dialog this
            // handler builds.
            pd.setCancelable(cancelable);
            pd.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (cancelable) {
                // Only a cancelable dialog reports cancellation, through onCancelProgress.
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        mProgressCancelListener.onCancelProgress();
                    }
                });
            }
            pd.show();
            WindowManager.LayoutParams params = pd.getWindow().getAttributes();
            // The size is set to 120 x 90 dp after show(), once the window is up.
            params.width = DensityUtil.dip2px(120);
            params.height = DensityUtil.dip2px(90);
            pd.getWindow().setAttributes(params);
        }
    }

    private void dismissProgressDialog() {
        if (pd != null) {
            pd.dismiss();
            // Clearing pd lets the next SHOW build a fresh dialog.
            pd = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored.
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                initProgressDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissProgressDialog();
                break;
        }
    }
}
