/*
 * A static rights-statement screen that shows its layout, registers itself with CBSApplication on
 * create and resume, and closes when the title back icon is tapped.
 */
package com.garvavia.cbs.activity;

import android.view.View;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.base.BaseActivity;

/**
 * 权利说明界面
 */
public class OurRightActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_our_right;
    }

    @Override
    public void initView() {
        CBSApplication.setmContext(this);
        findViewById(R.id.iv_title_left_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CBSApplication.setmContext(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left_back:
                finish();
                break;
        }
    }
}
