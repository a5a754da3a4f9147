/*
 * Shows the guide layout and waits for its start button; tapping it opens LoginActivity and then
 * finishes this screen.
 */
package com.garvavia.cbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garvavia.cbs.R;

/**
 * 首次安装时的引导页，点"立即体验"进入登录页
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                // Finishing here takes the guide off the back stack, so Back from the login screen
                // does not return to it.
                finish();
            }
        });
    }
}
