/*
 * Shows the step-three password-change screen: its only action is closing itself from the back
 * icon, and it re-registers itself as CBSApplication's current context on setup and on every
 * resume.
 */
package com.garvavia.cbs.activity;

import android.view.View;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.base.BaseActivity;

/**
 * 更改密码第3步
 */
public class ChangePassStep3Activity extends BaseActivity implements View.OnClickListener {

    @Override
    public void initView() {
        CBSApplication.setmContext(this);
        findViewById(R.id.iv_mynews_back).setOnClickListener(this);
    }



    @Override
    protected void onResume() {
        super.onResume();
        CBSApplication.setmContext(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_mynews_back:
                this.finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pass_step3;
    }
}
