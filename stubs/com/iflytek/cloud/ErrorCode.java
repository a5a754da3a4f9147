/*
 * Stand-in for the speech SDK's error codes (com.iflytek.cloud, not served).
 */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
}
