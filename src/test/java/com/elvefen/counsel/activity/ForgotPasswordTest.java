/*
 * Runs the forgot-password screen against the test server. send types an address, taps send and
 * returns the toast that results. One test checks that a registered address gets a different
 * password by mail, which then works for login, and that the screen closes. The other walks
 * through the empty, malformed and unknown address messages, with the screen staying open.
 */
package com.elvefen.counsel.activity;

import static com.elvefen.counsel.activity.Accounts.newMail;
import static com.elvefen.counsel.activity.Accounts.toast;
import static com.elvefen.counsel.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import counselserver.CounselServer;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private ForgotPassword screen;

    @Before
    public void setUp() {
        Backend.start();
        screen = Robolectric.buildActivity(ForgotPassword.class).setup().get();
    }

    private String send(String mail) throws Exception {
        type(screen, R.id.ET_forgot_emailaddress, mail);
        screen.findViewById(R.id.TV_forgot_sendemail).performClick();
        // The toast is read straight after the tap, so the request has been answered by the time
        // it is checked.
        return toast();
    }

    @Test
    public void knownEmailGetsANewPasswordAndTheScreenCloses() throws Exception {
        String mail = newMail("forgetful");
        String old = Accounts.register(mail);

        assertEquals("New password has been sent to your email address", send(mail));
        assertTrue(screen.isFinishing());
        // The mailed password must differ from the one given at registration, so a new one was
        // really made.
        assertNotEquals(old, CounselServer.outbox(mail));
        Backend.login(Accounts.context(), mail, CounselServer.outbox(mail));
    }

    @Test
    public void emptyMalformedAndUnknownEmailsShowTheirMessages() throws Exception {
        // The empty and malformed checks happen on the device, while "Invalid Email ID" is the
        // server's answer for an unregistered address.
        assertEquals(screen.getString(R.string.login_forget_email_error), send(""));
        assertEquals(screen.getString(R.string.login_forget_email_valid_error), send("someone@"));
        assertEquals("Invalid Email ID", send(newMail("stranger")));
        // After a failed request no dialog is left showing and the screen stays open for another
        // try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }
}
