/*
 * Plays, in landscape, the video whose address arrives in the "playurl" extra, showing it inside
 * rl_video through VideoUtils. Playback is released either on Back or in onDestroy, whichever
 * happens first.
 */
package com.garvavia.cbs.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.garvavia.cbs.R;
import com.garvavia.cbs.utils.VideoUtils;

public class FullScreenActivity extends Activity{
	private VideoUtils videoUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Landscape is requested before the layout is set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_fullscreen);
		String url = getIntent().getStringExtra("playurl");
		RelativeLayout rl_video = (RelativeLayout) findViewById(R.id.rl_video);
		videoUtils = new VideoUtils(this, url, rl_video, true);
		videoUtils.playVideo();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Back already calls playDestroy and clears the field, so this null check prevents a
		// second release when onDestroy follows.
		if (videoUtils != null) {
			videoUtils.playDestroy();
			videoUtils = null;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (videoUtils != null) {
			videoUtils.playDestroy();
			videoUtils = null;
		}
	}
}
