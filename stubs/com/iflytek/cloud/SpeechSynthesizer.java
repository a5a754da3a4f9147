/*
 * Stand-in for the speech SDK's synthesizer (com.iflytek.cloud, not served). It speaks nothing:
 * a new synthesizer reports onInit through the main looper; a text asked for before that waits for
 * it, and asking again for a text replaces the one asked for before. Speaking reports begin, then
 * one progress step per character (150 - speed ms apart, speed 0..100), then completion, all on
 * the main looper. Only one synthesizer is heard at a time: one that starts speaking silences the
 * one speaking before.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SpeechSynthesizer {
    private static SpeechSynthesizer ourSpeaking;
    private final Handler myHandler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> myParameters = new HashMap<>();
    private boolean myReady, mySpeaking, myPaused;
    private String myText;
    private SynthesizerListener myListener;
    private int myPos;

    private final Runnable myStep = new Runnable() {
        @Override
        public void run() {
            if (myPos < myText.length()) {
                myListener.onSpeakProgress((myPos + 1) * 100 / myText.length(), myPos, myPos);
                myPos++;
                myHandler.postDelayed(this, interval());
            } else {
                mySpeaking = false;
                myText = null;
                myListener.onCompleted(null);
            }
        }
    };

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        final SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        synthesizer.myHandler.post(new Runnable() {
            @Override
            public void run() {
                synthesizer.myReady = true;
                listener.onInit(ErrorCode.SUCCESS);
                if (synthesizer.myText != null && !synthesizer.mySpeaking) {
                    synthesizer.begin();
                }
            }
        });
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        myParameters.put(key, value);
        return true;
    }

    private long interval() {
        String speed = myParameters.get(SpeechConstant.SPEED);
        return 150 - (speed != null ? Integer.parseInt(speed) : 50);
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        myText = text;
        myListener = listener;
        if (myReady) {
            begin();
        }
        return ErrorCode.SUCCESS;
    }

    private void begin() {
        if (ourSpeaking != null && ourSpeaking != this) {
            ourSpeaking.stopSpeaking();
        }
        ourSpeaking = this;
        mySpeaking = true;
        myPaused = false;
        myPos = 0;
        myListener.onSpeakBegin();
        myHandler.postDelayed(myStep, interval());
    }

    public void stopSpeaking() {
        myHandler.removeCallbacks(myStep);
        mySpeaking = false;
        myText = null;
    }

    public boolean destroy() {
        stopSpeaking();
        myHandler.removeCallbacksAndMessages(null);
        return true;
    }

    public void pauseSpeaking() {
        if (mySpeaking && !myPaused) {
            myPaused = true;
            myHandler.removeCallbacks(myStep);
            myListener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (mySpeaking && myPaused) {
            myPaused = false;
            myListener.onSpeakResumed();
            myHandler.postDelayed(myStep, interval());
        }
    }
}
