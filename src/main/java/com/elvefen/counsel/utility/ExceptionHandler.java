/*
 * Acts as one link in a chain of uncaught exception handlers: it reads the current default once
 * when built, logs each crash and forwards it.
 */
package com.elvefen.counsel.utility;

import android.content.Context;
import android.util.Log;

/**
 * Default handler for uncaught exceptions: logs the crash with the package name and hands it on to
 * the handler that was in place before, which ends the process as usual.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final String tag;
    private final Thread.UncaughtExceptionHandler previous;

    public ExceptionHandler(Context context) {
        this.tag = context.getPackageName();
        // Read once here, so the handler that is the default at construction time is the one
        // forwarded to.
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(tag, "Uncaught exception in thread " + thread.getName(), throwable);
        // With no earlier handler the crash is only logged, and nothing here ends the process.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
