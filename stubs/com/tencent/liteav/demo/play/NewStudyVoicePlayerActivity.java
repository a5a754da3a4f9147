// Stand-in for the LiteAV audio player for a course attachment (extras attachmentId, img): shows what it was given, plays nothing.
package com.tencent.liteav.demo.play;

public class NewStudyVoicePlayerActivity extends StandInPlayerActivity {

    @Override
    protected String getPlayerTitle() {
        return "音频播放";
    }
}
