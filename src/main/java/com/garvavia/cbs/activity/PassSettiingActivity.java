/*
 * Collects a new password twice, checks that both are non-empty and match, and sends it with the
 * username and device ID through HttpMethods.reSetPass under a ProgressSubscriber. The username
 * comes from the launching intent under "username". A reply shows the server's message; a status
 * other than "0" opens LoginActivity, and in both cases the screen closes. On API 19 and above the
 * status bar is made translucent before the layout is set.
 */
package com.garvavia.cbs.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.bean.SetPassBean;
import com.garvavia.cbs.net.HttpMethods;
import com.garvavia.cbs.subscribers.ProgressSubscriber;
import com.garvavia.cbs.subscribers.SubscriberOnNextListener;
import com.garvavia.cbs.utils.ConvertToBean;
import com.garvavia.cbs.utils.ToolsUntils;

/**
 * Description：设置密码界面
 */

public class PassSettiingActivity extends AppCompatActivity {
    private EditText newPass, reNewPass;
    private String userName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            // 透明状态栏
            WindowManager.LayoutParams localLayoutParams = getWindow()
                    .getAttributes();
            // The flag goes onto the window attributes before setContentView, so the layout is
            // drawn under the translucent status bar.
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        setContentView(getLayoutId());
        CBSApplication.setmContext(this);
        initView();
    }


    public void initView() {
        Intent intent = getIntent();

        // The screen that starts this one passes the account name under "username";
        // changPassInServer sends it with the new password.
        userName = intent.getStringExtra("username");
        findViewById(R.id.iv_passset_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        newPass = (EditText) findViewById(R.id.et_user_pass);
        reNewPass = (EditText) findViewById(R.id.et_user_repass);
        findViewById(R.id.btn_pass_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitPass();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        CBSApplication.setmContext(this);
    }

    /**
     * 检测输入，连接服务器修改密码
     */
    public void commitPass() {
        // Trimming means a field holding only spaces counts as empty, and the two entries are
        // compared after trimming.
        String pass = newPass.getText().toString().trim();
        String repass = reNewPass.getText().toString().trim();
        if (pass != null && !"".equals(pass)) {
            if (repass != null && !"".equals(repass)) {
                // The request is sent only when both fields are filled and identical; each failed
                // check shows its own toast and stops.
                if (repass.equals(pass)) {
                    changPassInServer();
                } else {
                    Toast.makeText(this, "您输入的两次密码不一致！", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "请重复输入密码！", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "请输入您的新密码！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 连接服务器修改密码
     */
    private void changPassInServer() {
        // commitPass is the only caller, so this trimmed value is already known to be non-empty
        // and to match the repeat field.
        String pass = newPass.getText().toString().trim();
        String deviceID = ToolsUntils.getDeviceID(this);
        if (deviceID == null) {
            deviceID = "00000000000";
        }
        // The request body is built from the device ID, username, new password and the platform
        // string "android".
        String setPassString = ConvertToBean.getLoginParims(deviceID, userName, pass, "android");
        HttpMethods.getInstance(null).reSetPass(new ProgressSubscriber<SetPassBean>(new SubscriberOnNextListener<SetPassBean>() {
            @Override
            public void onNext(SetPassBean setPassBean) {
                if (setPassBean != null && !"".equals(setPassBean)) {
                    Log.e("FINDPASS==", "" + setPassBean.getMsg());
                    Toast.makeText(PassSettiingActivity.this, "" + setPassBean.getMsg(), Toast.LENGTH_LONG).show();
                    // A status of "0" only closes this screen; any other status opens
                    // LoginActivity first and then closes it.
                    if (!setPassBean.getStatus().equals("0")) {
                        Intent intent = new Intent(PassSettiingActivity.this, LoginActivity.class);
                        startActivity(intent);
                        PassSettiingActivity.this.finish();
                    } else {
                        PassSettiingActivity.this.finish();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        }, this, true), setPassString);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public int getLayoutId() {
        return R.layout.activity_pass_done;
    }
}
