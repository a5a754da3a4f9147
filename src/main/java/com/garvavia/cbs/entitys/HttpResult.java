/*
 * Generic server reply: the message text plus a body parsed as type T.
 */
package com.garvavia.cbs.entitys;

/**
 * 服务器返回的统一格式：{"statusCode": "1000", "msg": "...", "body": {...}}
 */
public class HttpResult<T> {
    private String msg;
    private T body;

    public T getBody() {
        return body;
    }

    public String getMsg() {
        return msg;
    }
}
