/*
 * A single eagerly created instance; register installs it as the default handler for every thread.
 */
package com.jalrora.tt.video.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception to the app's log, then hands it on to the handler that was there
 * before.
 */
public class CrashLogger implements Thread.UncaughtExceptionHandler {

    private static CrashLogger instance = new CrashLogger();

    private Thread.UncaughtExceptionHandler previous;

    private CrashLogger() {
    }

    public static CrashLogger getInstance() {
        return instance;
    }

    public void register() {
        // Skips re-registering, which would set previous to this instance and loop forever on a
        // crash.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        // The whole stack trace is captured into a string first, so it is logged as one entry.
        ex.printStackTrace(new PrintWriter(trace));
        LogUtils.error("crash in thread " + thread.getName() + ": " + trace);
        // With no earlier handler, the exception is only logged.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
