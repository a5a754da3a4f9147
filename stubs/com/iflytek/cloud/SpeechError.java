/*
 * Stand-in for the speech SDK's error (com.iflytek.cloud, not served): the stand-in never fails.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
