/*
 * Drives the app's own background work from plain JUnit code. login runs the real LoginParser
 * against CounselServer and waits for its listener. await pumps the main looper so results posted
 * there are delivered, and every wait shares the same 20 second limit.
 */
package com.elvefen.counsel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elvefen.counsel.AsyncTask.LoginParser;
import com.elvefen.counsel.models.UserDetails;
import com.elvefen.counsel.utility.AndroidUtility;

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

    /**
     * Signs in as LoginActivity does: the app's LoginParser stores the session and profile in the preferences,
     * then the app is marked logged in.
     */
    public static UserDetails login(Context context, String mail, String password) throws Exception {
        start();
        // One-element arrays let the anonymous listener write results that this method reads
        // afterwards.
        final UserDetails[] user = new UserDetails[1];
        final boolean[] failed = new boolean[1];
        LoginParser parser = new LoginParser();
        parser.setOnloginlistner(new LoginParser.OnLoginListner() {
            public void OnSuccess(UserDetails details) {
                user[0] = details;
            }

            public void OnError() {
                failed[0] = true;
            }

            public void OnConnectTimeout() {
                failed[0] = true;
            }
        });
        parser.parse(context, parser.getLoginInput(context, mail, password));
        // Ends on success or on either failure callback; after a failure user[0] stays null and
        // null is returned.
        await(() -> user[0] != null || failed[0]);
        AndroidUtility.saveInSharedPref(context, "true", context.getString(R.string.is_login));
        return user[0];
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
            // Idling runs the tasks already posted to the main looper, and the short sleep gives
            // background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
