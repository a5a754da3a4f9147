/*
 * A screen with a back button in its title bar; tapping it closes the activity.
 */
package com.garvavia.cbs.activity;

import android.view.View;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.base.BaseActivity;

public class SuggestionActivity extends BaseActivity implements View.OnClickListener {


    @Override
    public int getLayoutId() {
        return R.layout.activity_suggestion;
    }

    @Override
    public void initView() {
        // The application context is pointed at this screen here and again in onResume.
        CBSApplication.setmContext(SuggestionActivity.this);

        findViewById(R.id.iv_title_left_back).setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        CBSApplication.setmContext(SuggestionActivity.this);

    }


    @Override
    public void onClick(View view) {

        int i = view.getId();
        if (i == R.id.iv_title_left_back) {
            finish();
        }

    }
}
