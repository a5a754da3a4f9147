/*
 * Plays a URL in a VideoView that it adds to the given layout, centred, with a MediaController
 * attached. playVideo creates the view once and reuses it on later calls, setting the URI and
 * restarting playback each time. playDestroy stops playback and removes the view, after which
 * playVideo builds a new one.
 */
package com.garvavia.cbs.utils;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * 在给定的RelativeLayout中用系统VideoView播放视频地址，带播放控制条。
 * isFullScreen为true时视频铺满布局，否则按视频高度居中。
 */
public class VideoUtils {
    private Activity mActivity;
    private String mUrl;
    private RelativeLayout mLayout;
    private boolean isFullScreen;
    private VideoView mVideoView;

    public VideoUtils(Activity activity, String url, RelativeLayout layout, boolean isFullScreen) {
        mActivity = activity;
        mUrl = url;
        mLayout = layout;
        this.isFullScreen = isFullScreen;
    }

    public void playVideo() {
        // The null check keeps repeated calls from stacking several VideoViews in the layout.
        if (mVideoView == null) {
            mVideoView = new VideoView(mActivity);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    isFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mLayout.addView(mVideoView, lp);
            MediaController controller = new MediaController(mActivity);
            controller.setAnchorView(mVideoView);
            mVideoView.setMediaController(controller);
        }
        mVideoView.setVideoURI(Uri.parse(mUrl));
        mVideoView.start();
    }

    public void playDestroy() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mLayout.removeView(mVideoView);
            // Clearing the field lets a later playVideo create and attach a new view.
            mVideoView = null;
        }
    }
}
