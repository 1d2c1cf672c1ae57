/*
 * Checks the app's startup under Robolectric. A plain start opens the database with its user,
 * download_details and notification tables and begins in NightOwl mode 0. A start with "1" saved
 * under "mode" begins in mode 1, and one switch returns to 0 and saves "0".
 */
package com.elvefen.counsel;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.asha.nightowllib.NightOwl;
import com.elvefen.counsel.utility.AndroidUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplicationElvefenCounselTest {

    @Test
    public void startsWithItsDatabaseOpenInDayMode() {
        ApplicationElvefenCounsel app = (ApplicationElvefenCounsel) RuntimeEnvironment.getApplication();

        SQLiteDatabase db = app.getDB();
        assertTrue(db.isOpen());
        // Counts the three tables by name in sqlite_master, so any missing table drops the count
        // below 3.
        Cursor tables = db.rawQuery("select name from sqlite_master where type = 'table' and name in (?, ?, ?)",
                new String[]{"user", "download_details", "notification"});
        assertEquals(3, tables.getCount());
        tables.close();
        assertEquals(0, NightOwl.owlCurrentMode());
    }

    @Test
    @Config(application = NightModeSaved.class)
    public void restoresTheSavedModeAndSavesTheNext() {
        assertEquals(1, NightOwl.owlCurrentMode());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // owlNewDress switches from the saved mode 1 to 0, and the next assertion expects "0"
        // written back under "mode".
        NightOwl.owlNewDress(activity);
        assertEquals(0, NightOwl.owlCurrentMode());
        assertEquals("0", AndroidUtility.retrieveFromSharedPref(activity, "mode"));
    }

    /** The app as it starts after a run that was left in night mode. */
    public static class NightModeSaved extends ApplicationElvefenCounsel {
        @Override
        public void onCreate() {
            // Saved before super.onCreate, so the application finds it while starting.
            AndroidUtility.saveInSharedPref(this, "1", "mode");
            super.onCreate();
        }
    }
}
