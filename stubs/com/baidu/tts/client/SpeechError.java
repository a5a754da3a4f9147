/*
 * Stand-in for the second speech SDK's error (com.baidu.tts.client, not served).
 */
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;
}
