/*
 * Stand-in for xUtils' HttpRequest (com.lidroid.xutils, not served): only its method enum.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
