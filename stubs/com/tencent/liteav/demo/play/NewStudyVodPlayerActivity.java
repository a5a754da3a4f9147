// Stand-in for the LiteAV video player for a course attachment (extra attachmentId): shows what it was given, plays nothing.
package com.tencent.liteav.demo.play;

public class NewStudyVodPlayerActivity extends StandInPlayerActivity {

    @Override
    protected String getPlayerTitle() {
        return "视频播放";
    }
}
