/*
 * Stand-in for the page engine's paths (com.ixleria.ixvonia, not served): the stand-in keeps no
 * directories of its own, so the system info only carries the context.
 */
package com.ixleria.ixvonia;

import android.content.Context;

public class Paths {
    public static SystemInfo systemInfo(Context context) {
        return new SystemInfo(context.getApplicationContext());
    }

    public static class SystemInfo {
        public final Context Context;

        SystemInfo(Context context) {
            Context = context;
        }
    }
}
