// Stand-in for the zxing camera scanner screen (com.google.zxing.activity.CaptureActivity), which
// is not served and has no camera here: a plain screen that says it is the scanner stand-in.
package com.google.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setText("扫一扫（扫描器替身：这里没有相机，不识别二维码）");
        setContentView(tv);
    }
}
