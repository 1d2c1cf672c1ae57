package com.elvefen.counsel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import counselserver.CounselServer;

/**
 * Test helper: starts the replacement server and lets the main looper run until the app's background
 * work has answered.
 */
public final class Backend {

    private Backend() {
    }

    public static void start() {
        CounselServer.start();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void await(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
