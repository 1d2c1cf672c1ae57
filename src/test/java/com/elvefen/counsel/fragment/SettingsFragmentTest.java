/*
 * Exercises the dashboard's settings screen through its own widgets: the time rows open a
 * TimePickerDialog, the threeg and night_mode rows are tapped, and the dashboard's other image
 * saves. A save shows a toast, returns to DashboardFragment and writes shared preferences, which
 * the test reads back through AndroidUtility. The loop then reopens the screen twice to check that
 * the saved hours come back and that night mode stays on.
 */
package com.elvefen.counsel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.asha.nightowllib.NightOwl;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.activity.DashboardTest;
import com.elvefen.counsel.utility.AndroidUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private static final int SETTINGS = 14;

    private static View open(Dashboard d) throws Exception {
        DashboardTest.row(d, SETTINGS);
        return d.getCurrentFragment().getView();
    }

    /** Picks a time in the dialog that the row opens, as the user does. */
    private static void pick(View screen, int row, int hour, int minute) {
        screen.findViewById(row).performClick();
        // The latest dialog is the one this tap just opened; the positive button applies the
        // chosen time as a user's confirmation would.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String pref(String key) {
        return AndroidUtility.retrieveFromSharedPref(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void savingKeepsTheNetworkTheHoursInBothFormsAndSwitchesOnlyToTheChosenMode() throws Exception {
        Dashboard d = DashboardTest.open(false);
        View screen = open(d);
        pick(screen, R.id.ll_to_time, 9, 0);
        // This first To pick is refused against the From time still in place, and the To row keeps
        // 10:00 PM; From is set to 09:00 next so that 18:30 is then accepted.
        assertEquals("To Time should not be less than From Time", ShadowToast.getTextOfLatestToast());
        assertEquals("10:00 PM", ((TextView) screen.findViewById(R.id.tv_to)).getText().toString());
        pick(screen, R.id.ll_from_time, 9, 0);
        pick(screen, R.id.ll_to_time, 18, 30);
        screen.findViewById(R.id.threeg).performClick();
        d.getOtherImage().performClick();
        DashboardTest.idle(0);

        assertEquals("The changes have been saved successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(d.getCurrentFragment() instanceof DashboardFragment);
        assertEquals("1", pref("INTERNETSTATE"));
        // Each hour is stored twice, in 12-hour form under FROMTIME and TOTIME and in 24-hour form
        // under 24FROMTIME and 24TOTIME, the keys PushTest sets to control its quiet hours.
        assertEquals("09:00 AM", pref("FROMTIME"));
        assertEquals("06:30 PM", pref("TOTIME"));
        assertEquals("09:00", pref("24FROMTIME"));
        assertEquals("18:30", pref("24TOTIME"));
        assertEquals(0, NightOwl.owlCurrentMode());

        // Round 0 turns night mode on and saves; round 1 saves without touching it, and both must
        // end in mode 1, so a save keeps a night mode that is already on.
        for (int save = 0; save < 2; save++) {
            screen = open(d);
            assertEquals("09:00 AM", ((TextView) screen.findViewById(R.id.tv_from)).getText().toString());
            if (save == 0) {
                screen.findViewById(R.id.night_mode).performClick();
            }
            d.getOtherImage().performClick();
            DashboardTest.idle(0);
            assertEquals(1, NightOwl.owlCurrentMode());
            assertEquals("1", pref("mode"));
        }
    }
}
