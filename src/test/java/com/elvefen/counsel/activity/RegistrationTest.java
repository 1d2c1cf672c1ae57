/*
 * Drives the registration screen under Robolectric against the test backend. Each test opens the
 * activity with a profession extra, waits for the app's location data, fills fields through the
 * Accounts helpers and presses the tick to submit. The doctor test follows a successful signup
 * through the confirmation dialog to the login screen, then logs in with the password the test
 * server holds for that mail and checks the saved preferences. The other tests walk the form's
 * validation messages in order, and the employee-ID lookup that fills the form from the server.
 */
package com.elvefen.counsel.activity;

import static com.elvefen.counsel.activity.Accounts.newMail;
import static com.elvefen.counsel.activity.Accounts.next;
import static com.elvefen.counsel.activity.Accounts.pick;
import static com.elvefen.counsel.activity.Accounts.pref;
import static com.elvefen.counsel.activity.Accounts.toast;
import static com.elvefen.counsel.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import counselserver.CounselServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * The activity under test, set by open and read by every helper, so open must run first in
     * each test.
     */
    private Registration reg;

    @Before
    public void setUp() {
        // Runs before every test so each activity talks to a started test server.
        Backend.start();
    }

    /**
     * The "PROF" extra decides which sections the form shows, such as the doctor registration
     * number or the employee block. Waiting until mCountryStateCityData is non-null keeps the
     * state and city picks in fill from running before that data has loaded.
     */
    private void open(String profession) throws Exception {
        reg = Robolectric.buildActivity(Registration.class,
                new Intent(Accounts.context(), Registration.class).putExtra("PROF", profession)).setup().get();
        Backend.await(() -> ((ApplicationElvefenCounsel) reg.getApplication()).mCountryStateCityData != null);
    }

    private String text(int id) {
        return ((TextView) reg.findViewById(id)).getText().toString();
    }

    /**
     * The tick submits the form; when a rule fails, the form shows a toast for that rule instead
     * of submitting.
     */
    private void done() {
        reg.findViewById(R.id.ic_tick).performClick();
    }

    /** Fills a doctor's form, all but the registration number and the two check boxes. */
    private void fill(String mail) throws Exception {
        pick(reg, R.id.txt_profile_title, "Dr.");
        type(reg, R.id.edt_profile_firstname, "Rita");
        type(reg, R.id.edt_profile_lastname, "Rao");
        pick(reg, R.id.txt_profile_gen_medicine, "Urology");
        type(reg, R.id.edt_profile_email, mail);
        type(reg, R.id.edt_profile_degree, "MS");
        type(reg, R.id.edt_profile_area, "7 Lake Road");
        pick(reg, R.id.txt_profile_state, "Maharashtra");
        pick(reg, R.id.txt_profile_city, "Mumbai");
        type(reg, R.id.edt_profile_pincode, "400003");
        type(reg, R.id.edt_profile_phone, "9000000123");
    }

    /**
     * Clicking the two texts ticks the declaration and privacy boxes, which the form requires
     * before it sends anything, as formRulesAndATakenEmail shows.
     */
    private void agree() {
        reg.findViewById(R.id.txt_profile_hearby_declr).performClick();
        reg.findViewById(R.id.txt_profile_privacy).performClick();
    }

    @Test
    public void doctorRegistersAndLogsInWithTheMailedPassword() throws Exception {
        // The mail comes from newMail rather than a fixed address, because a registered address is
        // refused, as the known patient mail is in formRulesAndATakenEmail.
        String mail = newMail("doctor");
        open("Doctor");
        assertEquals(View.VISIBLE, reg.findViewById(R.id.edt_profile_doctor_registration).getVisibility());
        fill(mail);
        type(reg, R.id.edt_profile_doctor_registration, "MMC-4711");
        agree();
        done();

        // The signup request is asynchronous, so the test waits until the success AlertDialog is
        // the latest dialog before pressing its positive button.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog success = (AlertDialog) ShadowDialog.getLatestDialog();
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click, which starts LoginActivity and
        // finishes the registration screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), next(reg).getComponent().getClassName());
        assertTrue(reg.isFinishing());

        // The test server keeps the password it would have mailed; logging in with it proves the
        // signup created a usable account.
        String password = CounselServer.outbox(mail);
        assertNotNull(password);
        Backend.login(Accounts.context(), mail, password);
        // These values come back from the server after login. The specialty is saved as "4" for
        // the Urology pick and the state as "MH" for Maharashtra, while the city keeps its name
        // and the profession its full label.
        assertEquals("Rao", pref(R.string.edit_lastname));
        assertEquals("Doctor and Healthcare Professional", pref(R.string.edit_profession));
        assertEquals("4", pref(R.string.txt_medicine));
        assertEquals("MH", pref(R.string.edit_state));
        assertEquals("Mumbai", pref(R.string.edit_city));
    }

    @Test
    public void formRulesAndATakenEmail() throws Exception {
        open("Doctor");
        // Each submit reports only the first rule that fails, so fixing one field at a time
        // exposes the messages in this order: title, registration number, mail format,
        // declaration, then the server's refusal.
        done();
        assertEquals(reg.getString(R.string.title_msg), toast());
        fill("not-an-email");
        done();
        assertEquals(reg.getString(R.string.registration_number_msg), toast());
        type(reg, R.id.edt_profile_doctor_registration, "MMC-1");
        done();
        assertEquals(reg.getString(R.string.login_msg_pls_enter_proper_email), toast());
        type(reg, R.id.edt_profile_email, "test.patient@example.com");
        done();
        assertEquals(reg.getString(R.string.hereby_declr_msg), toast());
        agree();
        done();
        // The test server already has the patient address, and its refusal text reaches the toast
        // unchanged.
        assertEquals("Email id or Username already registered.", toast());

        // A doctor's registration number, which the form demands, goes into the request body.
        JSONObject body = new JSONObject(reg.getparamBody("Doctor", "Dr.", "A", "B", "1", "MD", "MMC-1", "a@b.in",
                "India", "Road", "MH", "400001", "Mumbai", "9"));
        // The number sits under "und" in the first element's "value" field, not directly under the
        // field name.
        assertEquals("MMC-1", body.getJSONObject("field_doctor_registration_number").getJSONArray("und")
                .getJSONObject(0).getString("value"));
    }

    @Test
    public void employeeIdIsLookedUpAndFillsTheForm() throws Exception {
        // The employee profession shows the employee-ID block instead of the doctor fields.
        open("Elvefen Employee");
        assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_elvefen_emp).getVisibility());
        done();
        assertEquals(reg.getString(R.string.emp_msg), toast());
        type(reg, R.id.edt_profile_employeeid, "EMP999");
        done();
        // An ID the server doesn't know, here "EMP999", gives the http_others message, and the
        // form stays empty.
        assertEquals(reg.getString(R.string.http_others), toast());

        // The spaces around " EMP002 " still match the employee, so the ID is trimmed before the
        // lookup.
        type(reg, R.id.edt_profile_employeeid, " EMP002 ");
        done();
        // The lookup is asynchronous; the block holding the other fields turns visible only once
        // the reply has filled them.
        Backend.await(() -> reg.findViewById(R.id.ll_elvefen_others).getVisibility() == View.VISIBLE);
        assertEquals("Other", text(R.id.edt_profile_firstname));
        assertEquals("Miss", text(R.id.txt_profile_title));
        assertEquals("other.employee@example.com", text(R.id.edt_profile_email));
        assertEquals("Tamil Nadu", text(R.id.txt_profile_state));
        assertEquals("Chennai", text(R.id.txt_profile_city));
        assertEquals("Elvefen Employee", text(R.id.txt_profile_profession));
    }
}
