/*
 * Stand-in for the page engine's local media server (com.ixleria.android, not served): the stand-in
 * reader plays no media, so a connection to it holds nothing.
 */
package com.ixleria.android.ixvonia.httpd;

public class DataService {
    public static class Connection {
    }
}
