/*
 * Stand-in for xUtils' RequestParams (com.lidroid.xutils, not served): the request headers that
 * HttpUtils.send puts on the request.
 */
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> headers = new ArrayList<>();

    /** Adds a header; a name given several times is sent with every value. */
    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    /** The headers as {name, value} pairs, in the order they were added. */
    public List<String[]> getHeaders() {
        return headers;
    }
}
