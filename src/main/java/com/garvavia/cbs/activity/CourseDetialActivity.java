/*
 * Course detail screen that only navigates: initView registers this activity as the current
 * context and wires two buttons, and onClick either closes the screen or opens BooksShowActivity.
 */
package com.garvavia.cbs.activity;

import android.content.Intent;
import android.view.View;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.R;
import com.garvavia.cbs.base.BaseActivity;

public class CourseDetialActivity extends BaseActivity  implements View.OnClickListener {
    @Override
    public void initView() {
        CBSApplication.setmContext(CourseDetialActivity.this);
        findViewById(R.id.btn_jump).setOnClickListener(this);
        findViewById(R.id.iv_title_left_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the context on return, since another screen may have replaced it.
        CBSApplication.setmContext(CourseDetialActivity.this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_left_back:
                this.finish();
                break;
            case R.id.btn_jump:
                startActivity(new Intent(CourseDetialActivity.this, BooksShowActivity.class));
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_detial;
    }
}
