/*
 * Shows a static about screen whose only control, the back icon, closes it, and hands this
 * activity to CBSApplication.setmContext on creation and on every resume.
 */
package com.garvavia.cbs.activity;

import android.view.View;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.base.BaseActivity;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_mynews_back).setOnClickListener(this);
        CBSApplication.setmContext(AboutUsActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on each resume because other screens also call setmContext and may have
        // replaced the value while this one was hidden.
        CBSApplication.setmContext(AboutUsActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_mynews_back:
                finish();
                break;
        }
    }
}
