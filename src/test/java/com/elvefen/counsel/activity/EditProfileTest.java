/*
 * Exercises EditProfile both as opened from the dashboard drawer and as a forced edit. setUp
 * registers a new account and logs it in, so the preferences hold that account's profile. The
 * first test opens About Us, then edits from the drawer, waits for the fields to fill, saves and
 * checks the preferences, the dashboard reopening on About Us and, by logging in again, that the
 * server kept the change. The second test starts a forced edit and checks that Back from it logs
 * out.
 */
package com.elvefen.counsel.activity;

import static com.elvefen.counsel.activity.Accounts.newMail;
import static com.elvefen.counsel.activity.Accounts.next;
import static com.elvefen.counsel.activity.Accounts.pick;
import static com.elvefen.counsel.activity.Accounts.pref;
import static com.elvefen.counsel.activity.Accounts.toasted;
import static com.elvefen.counsel.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.fragment.AboutUsFragment;
import com.elvefen.counsel.utility.AndroidUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    private String mail;
    /**
     * Set by each test to the screen under test, so text can read its fields.
     */
    private EditProfile edit;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        mail = newMail("editor");
        Backend.login(Accounts.context(), mail, Accounts.register(mail));
    }

    private String text(int id) {
        return ((TextView) edit.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerEditIsFilledFromPreferencesAndSavedOnTheServerAndTheScreenLeftShowsAgain() throws Exception {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // About Us is opened first so that, after saving, the dashboard started again can be
        // checked to show the screen that was left.
        DashboardTest.row(dashboard, 10);
        DashboardTest.row(dashboard, 0);
        Intent intent = next(dashboard);
        assertEquals(EditProfile.class.getName(), intent.getComponent().getClassName());
        edit = Robolectric.buildActivity(EditProfile.class, intent).setup().get();

        // The speciality id saved at login is shown by name once taxonomy_url has answered.
        Backend.await(() -> text(R.id.txt_profile_gen_medicine).equals("Gynaecology"));
        Backend.await(() -> text(R.id.txt_profile_state).equals("Karnataka"));
        assertEquals("Ann", text(R.id.edt_profile_firstname));
        assertEquals("Bengaluru", text(R.id.txt_profile_city));
        assertEquals("560002", text(R.id.edt_profile_pincode));

        type(edit, R.id.edt_profile_lastname, "Lee-Ray");
        pick(edit, R.id.txt_profile_title, "Mrs.");
        edit.findViewById(R.id.ic_tick).performClick();
        toasted(edit.getString(R.string.edit_profile_success_message));
        Intent home = next(edit);
        assertEquals(Dashboard.class.getName(), home.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(Dashboard.class, home).setup().get().getCurrentFragment() instanceof AboutUsFragment);
        assertEquals("Lee-Ray", pref(R.string.edit_lastname));
        assertEquals("Mrs.", pref(R.string.edit_title));
        // The state is displayed by name but saved by its code, which is why "KA" is stored while
        // "Karnataka" was shown.
        assertEquals("KA", pref(R.string.edit_state));
        assertEquals("true", pref(R.string.is_login));

        // Blanking the last name locally means that only a fresh login from the server can bring
        // "Lee-Ray" back.
        AndroidUtility.saveInSharedPref(Accounts.context(), "", edit.getString(R.string.edit_lastname));
        // The account's password is the one the test server last mailed to this address.
        Backend.login(Accounts.context(), mail, counselserver.CounselServer.outbox(mail));
        assertEquals("Lee-Ray", pref(R.string.edit_lastname));
    }

    @Test
    public void forcedEditLogsOutOnBack() throws Exception {
        edit = Robolectric.buildActivity(EditProfile.class,
                new Intent(Accounts.context(), EditProfile.class).putExtra("", true)).setup().get();
        assertTrue(Accounts.sessionLive());
        edit.onBackPressed();

        assertEquals(LoginActivity.class.getName(), next(edit).getComponent().getClassName());
        assertEquals("false", pref(R.string.is_login));
        // Back from a forced edit clears is_login, ends the server session and opens login.
        assertFalse(Accounts.sessionLive());
    }
}
