/*
 * Shows the last screen of password recovery: Back closes it, and the complete button opens
 * LoginActivity. It uses the same translucent status bar and CBSApplication context registration
 * as the earlier steps.
 */
package com.garvavia.cbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;

/**
 * 找回密码完成，跳转登录
 */
public class FindStep3Activity extends Activity implements View.OnClickListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow()
                    .getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        setContentView(getLayoutId());
        CBSApplication.setmContext(this);
        initView();
    }
    public void initView() {
        /**返回*/
        findViewById(R.id.iv_mynews_back).setOnClickListener(this);
        /**完成*/
        findViewById(R.id.btn_compelete).setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity again on each resume, as onCreate did.
        CBSApplication.setmContext(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**返回*/
            case R.id.iv_mynews_back:
                finish();
                break;
            /**完成，跳转登录页面*/
            case R.id.btn_compelete:
                // LoginActivity is started without finishing this screen, so this screen stays on
                // the back stack.
                startActivity(new Intent(FindStep3Activity.this,LoginActivity.class));
                break;
            default:
                break;
        }

    }
    public int getLayoutId() {
        return R.layout.activity_find_passs_step3;
    }
}
