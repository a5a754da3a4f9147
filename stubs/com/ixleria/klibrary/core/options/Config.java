/*
 * Stand-in for the page engine's settings store (com.ixleria.klibrary, not served): always
 * connected, so work waiting for it runs at once.
 */
package com.ixleria.klibrary.core.options;

public class Config {
    private static final Config ourInstance = new Config();

    public static Config Instance() {
        return ourInstance;
    }

    public void runOnConnect(Runnable runnable) {
        runnable.run();
    }
}
