package com.garvavia.cbs.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvavia.cbs.R;

/**
 * 网络异常提示框（与 BaseActivity、MainActivity 的网络提示框同一式样）
 */
public class DialogUtils {

    /**
     * @param type 0：网络不可用（调用处都传 0）
     */
    public static void showNetErrorDialog(Context context, int type) {
        final Dialog dialog = new Dialog(context, R.style.dialog_style_default);
        View view = View.inflate(context, R.layout.dialog_re_login, null);
        TextView dialog_title = (TextView) view.findViewById(R.id.common_dialog_title);
        LinearLayout layout_dialog_btn = (LinearLayout) view.findViewById(R.id.common_dialog_btn_layout);
        TextView btn_center = (TextView) view.findViewById(R.id.common_dialog_btn_center);
        dialog_title.setText("网络连接异常");
        layout_dialog_btn.setVisibility(View.GONE);
        btn_center.setVisibility(View.VISIBLE);
        btn_center.setText("我知道了");
        btn_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 宽度为屏幕的一半
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.5);
        dialog.getWindow().setAttributes(params);
        // Touching outside the dialog does not dismiss it, so the button is the only on-screen way
        // to close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
    }
}
