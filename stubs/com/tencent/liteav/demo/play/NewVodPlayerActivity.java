// Stand-in for the LiteAV video player started from web pages (extras docId, playurl): shows what it was given, plays nothing.
package com.tencent.liteav.demo.play;

public class NewVodPlayerActivity extends StandInPlayerActivity {

    @Override
    protected String getPlayerTitle() {
        return "视频播放";
    }
}
