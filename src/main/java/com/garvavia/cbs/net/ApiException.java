/*
 * Unchecked exception whose message includes the server's integer result code.
 */
package com.garvavia.cbs.net;

/**
 * 服务器返回的数据无法使用时抛出
 */
public class ApiException extends RuntimeException {

    public ApiException(int resultCode) {
        super("服务器返回数据异常：" + resultCode);
    }
}
