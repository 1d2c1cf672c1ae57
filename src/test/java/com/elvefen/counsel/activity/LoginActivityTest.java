/*
 * Exercises LoginActivity: password login, field and credential errors, entering as a guest, and
 * the registration popup. signIn fills both fields and taps login, and each test reads the
 * resulting toast or the started activity. A successful login must fill the preferences with the
 * doctor's profile and keep the password out of the device log. The guest test follows the skip
 * path into Dashboard and back to login through the drawer.
 */
package com.elvefen.counsel.activity;

import static com.elvefen.counsel.activity.Accounts.next;
import static com.elvefen.counsel.activity.Accounts.pref;
import static com.elvefen.counsel.activity.Accounts.toast;
import static com.elvefen.counsel.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.Spinner;

import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.models.NavDrawerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void setUp() {
        Backend.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Both fields are typed on every call, so each case sets exactly the user name and password it
     * tests.
     */
    private void signIn(String user, String pass) {
        type(login, R.id.activity_login_edtxt_user_name, user);
        type(login, R.id.activity_login_edtxt_passwd, pass);
        login.findViewById(R.id.activity_login_btn_login).performClick();
    }

    @Test
    public void passwordLoginOpensDashboardWithTheProfileSaved() throws Exception {
        signIn("test.doctor@example.com", "Doctor@123");
        Intent dashboard = next(login);

        assertEquals(Dashboard.class.getName(), dashboard.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("true", pref(R.string.is_login));
        // The profile answered by the server is copied into preferences: uid 1, name, city,
        // speciality id and degree.
        assertEquals("1", pref(R.string.uid));
        assertEquals("Test", pref(R.string.name_));
        assertEquals("Mumbai", pref(R.string.edit_city));
        assertEquals("1", pref(R.string.txt_medicine));
        assertEquals("MBBS", pref(R.string.degree));
        // The password goes to the server, not to the device log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("Doctor@123"));
        }
    }

    @Test
    public void wrongPasswordOrEmptyFieldsShowTheirMessages() throws Exception {
        // Empty fields are caught on the device in order: an empty user name is reported first,
        // before the password is looked at.
        signIn("", "x");
        assertEquals(login.getString(R.string.login_msg_pls_enter_usr_name), toast());
        signIn("test.doctor@example.com", "");
        assertEquals(login.getString(R.string.login_msg_pls_enter_passwd), toast());
        signIn("test.doctor@example.com", "wrong");
        assertEquals("Invalid Username/Password", toast());
        // None of the failed attempts leaves the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void guestEntersTheDashboardAndIsAskedToLogInForTheProfile() throws Exception {
        login.findViewById(R.id.tv_skip).performClick();
        Intent intent = next(login);
        assertTrue(login.isFinishing());

        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, intent).setup().get();
        ListView drawer = (ListView) dashboard.findViewById(R.id.list_drawer);
        // For a guest the last drawer row is titled Login rather than Logout.
        assertEquals("Login", ((NavDrawerItem) drawer.getAdapter().getItem(15)).getTitle());
        DashboardTest.row(dashboard, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Yes on the login question starts LoginActivity once the looper has run.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginActivity.class.getName(), next(dashboard).getComponent().getClassName());
    }

    @Test
    public void registrationPopupLeadsToRegistrationWithTheChosenProfession() throws Exception {
        login.findViewById(R.id.txt_log_register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.ok_bt).performClick();
        // OK without a chosen profession only shows profession_msg and starts nothing.
        assertEquals(login.getString(R.string.profession_msg), toast());

        login.findViewById(R.id.txt_log_register).performClick();
        popup = ShadowDialog.getLatestDialog();
        ((Spinner) popup.findViewById(R.id.spn_)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        popup.findViewById(R.id.ok_bt).performClick();

        Intent registration = next(login);
        assertEquals(Registration.class.getName(), registration.getComponent().getClassName());
        // The chosen profession reaches Registration as the PROF extra.
        assertEquals("Doctor", registration.getStringExtra("PROF"));
    }
}
