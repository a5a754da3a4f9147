/*
 * Stand-in for the speech SDK's parameter keys (com.iflytek.cloud, not served).
 */
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String APPID = "appid";
    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String PITCH = "pitch";
    public static final String VOLUME = "volume";
    public static final String STREAM_TYPE = "stream_type";
}
