/*
 * Stand-in for xUtils' HttpException (com.lidroid.xutils, not served): the failure handed to
 * RequestCallBack.onFailure, either an I/O error or an HTTP status outside 2xx.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
