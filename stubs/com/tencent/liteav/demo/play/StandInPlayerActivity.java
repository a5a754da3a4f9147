// Stand-in base for the screens of the Tencent LiteAV demo player (com.tencent.liteav.demo.play),
// which is not served: it decodes and plays nothing, it shows the title and every extra it was given.
package com.tencent.liteav.demo.play;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class StandInPlayerActivity extends Activity {

    protected abstract String getPlayerTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(30, 30, 30, 30);
        TextView title = new TextView(this);
        title.setText(getPlayerTitle());
        title.setTextSize(18);
        layout.addView(title);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                TextView line = new TextView(this);
                line.setText(key + ": " + extras.get(key));
                layout.addView(line);
            }
        }
        setContentView(layout);
    }
}
