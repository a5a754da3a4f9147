/*
 * run prefixes the current thread's name with the formatted task name, calls the subclass's
 * execute, then restores the old name.
 */
package com.garvavia.multifiledownloader;

import java.util.Locale;

abstract class NickRunnable implements Runnable {

    protected final String name;

    NickRunnable(String format, Object... args) {
        name = String.format(Locale.US, format, args);
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name + " --- " + oldName);

        try {
            execute();
        } finally {
            // This is in finally, so the name is restored even when execute throws.
            Thread.currentThread().setName(oldName);
        }
    }

    protected abstract void execute();

}
