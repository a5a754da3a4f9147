/*
 * Stand-in for the speech SDK's synthesis callbacks (com.iflytek.cloud, not served).
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {
    void onSpeakBegin();

    void onSpeakPaused();

    void onSpeakResumed();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    /** beginPos and endPos are offsets in the text being spoken. */
    void onSpeakProgress(int percent, int beginPos, int endPos);

    /** error is null when the text was spoken to its end. */
    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
