/*
 * Checks where the splash screen leads: to login with nobody logged in, to the dashboard with a
 * session the server knows, and back to login, with is_login reset to "false", when the stored
 * session is unknown. It also checks that leaving the splash during its delay doesn't lose the
 * onward start. screenAfterSplash advances the main looper in 500 ms steps inside Backend.await
 * until the splash starts another activity, giving both the delay and any server check time to
 * finish.
 */
package com.elvefen.counsel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.utility.AndroidUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void withNobodyLoggedInTheSplashLeadsToLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), screenAfterSplash());
    }

    @Test
    public void leavingTheSplashDuringItsDelayAndComingBackStillLeadsOn() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // While the splash is paused and stopped, 4000 ms of looper time start nothing. After
        // restart and resume, another 4000 ms lead to LoginActivity.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(LoginActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLiveSessionLeadsToDashboardAndOneTheServerNoLongerKnowsToLogin() throws Exception {
        // Backend.login stores the server's session id under session_id, which the splash then
        // checks with the server.
        String session = Backend.login(context, "test.patient@example.com", "Patient@123").sessid;
        assertEquals(session, AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.session_id)));
        assertEquals(Dashboard.class.getName(), screenAfterSplash());

        // A session id the server doesn't know sends the splash to login instead of the dashboard.
        AndroidUtility.saveInSharedPref(context, "unknown-session", context.getString(R.string.session_id));
        assertEquals(LoginActivity.class.getName(), screenAfterSplash());
        assertEquals("false", AndroidUtility.retrieveFromSharedPref(context, context.getString(R.string.is_login)));
    }

    private String screenAfterSplash() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next[0] = shadowOf(splash).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0].getComponent().getClassName();
    }
}
