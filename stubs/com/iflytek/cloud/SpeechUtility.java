/*
 * Stand-in for the speech SDK's set-up (com.iflytek.cloud, not served): there is no service to
 * reach, so set-up has nothing to do.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
