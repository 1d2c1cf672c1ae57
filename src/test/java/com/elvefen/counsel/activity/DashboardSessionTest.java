/*
 * Covers how a logged-in session ends from the dashboard. setUp registers a fresh account and logs
 * it in, so each test starts from a live session. logoutFromTheDrawer taps drawer row 15 and
 * confirms the logout dialog. The first test checks a normal logout. The second first spoils the
 * stored session id so that the server refuses the logout, and checks that the app still ends on
 * login exactly once.
 */
package com.elvefen.counsel.activity;

import static com.elvefen.counsel.activity.Accounts.newMail;
import static com.elvefen.counsel.activity.Accounts.next;
import static com.elvefen.counsel.activity.Accounts.pref;
import static com.elvefen.counsel.activity.Accounts.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.utility.AndroidUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Logout from the drawer, and the way back to login when the server has lost the session. */
@RunWith(RobolectricTestRunner.class)
public class DashboardSessionTest {

    /**
     * Set by logoutFromTheDrawer and read afterwards for the activities it started and whether it
     * is finishing.
     */
    private Dashboard dashboard;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        String mail = newMail("leaver");
        // A new address per test keeps one test's session and profile apart from another's.
        Backend.login(Accounts.context(), mail, Accounts.register(mail));
    }

    private void logoutFromTheDrawer() throws Exception {
        // Row 15 is Logout for a logged-in user; it only asks for confirmation, and the positive
        // button sends the request.
        dashboard = DashboardTest.row(Robolectric.buildActivity(Dashboard.class).setup().get(), 15);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        assertTrue(Accounts.sessionLive());
        logoutFromTheDrawer();

        assertEquals(LoginActivity.class.getName(), next(dashboard).getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        assertEquals("false", pref(R.string.is_login));
        // Besides the local is_login flag, the server side must also have dropped the session.
        assertFalse(Accounts.sessionLive());
    }

    @Test
    public void aPostAnsweredWith406LeadsOnceToLogin() throws Exception {
        // The stored session id is replaced with a value the server does not know, so the logout
        // post is answered with 406.
        AndroidUtility.saveInSharedPref(Accounts.context(), "forgotten", Accounts.context().getString(R.string.session_id));
        logoutFromTheDrawer();

        // On 406 the app tells the user they are not logged in, clears is_login and starts
        // LoginActivity just as a normal logout would.
        toasted(dashboard.getString(R.string.user_not_login));
        assertEquals(LoginActivity.class.getName(), next(dashboard).getComponent().getClassName());
        assertEquals("false", pref(R.string.is_login));
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper is drained no second activity follows, so the refused session leads to
        // login only once.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }
}
