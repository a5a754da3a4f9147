/*
 * Stand-in for xUtils' HttpException (com.lidroid.xutils, not served): the failure handed to
 * RequestCallBack.onFailure, either an I/O error or an HTTP status outside 2xx.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    /** HTTP status of the failed response, 0 for an I/O error */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
