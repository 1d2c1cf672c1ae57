/*
 * Follows push messages through the app under Robolectric: token registration started by the
 * dashboard, delivery through GCMPushReceiverService, storage in the local database, quiet-hour
 * filtering and the notifications screen. Play Services and the Play Store are made to look
 * installed by adding package records signed with the certificate the library checks. Pushes
 * arrive by starting the listener service with a message extra. The login flag and the quiet hours
 * are written to shared preferences beforehand, since the service reads them while it handles each
 * push.
 */
package com.elvefen.counsel.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.activity.DashboardTest;
import com.elvefen.counsel.activity.LoginActivity;
import com.elvefen.counsel.dbhelper.DBQueryHelper;
import com.elvefen.counsel.fragment.CounselNewsFragment;
import com.elvefen.counsel.fragment.NotificationFragment;
import com.elvefen.counsel.utility.AndroidUtility;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import counselserver.CounselServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Installs Play Services and the Play Store as a device has them: signed with the Google certificate
     * that play-services-basement 17.0.0 trusts (its obfuscated zzh.zzx) and at the version the app needs.
     */
    private void installPlayServices() throws Exception {
        // Reads by reflection the certificate list that the Play Services library checks package
        // signatures against; the bytes of its first entry become the signature of both package
        // records below.
        Object[] google = ReflectionHelpers.getStaticField(Class.forName("com.google.android.gms.common.zzh"), "zzx");
        byte[] certificate = ReflectionHelpers.callInstanceMethod(google[0], "getBytes");
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[]{new Signature(certificate)};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
    }

    /** A push message arrives, as GCM delivers it to the app's listener service. */
    private void push(String message) {
        // startCommand runs the service's onStartCommand with the message extra; the message holds
        // a title and a type joined by @, so Quiet@answer is stored with title Quiet and type
        // answer.
        Robolectric.buildService(GCMPushReceiverService.class, new Intent().putExtra("message", message))
                .create().startCommand(0, 1);
    }

    private void pref(String value, String key) {
        AndroidUtility.saveInSharedPref(context, value, key);
    }

    @Test
    public void dashboardRegistersTheTokenForTheSessionWhenPlayServicesAreThereAndSaysSoWhenNot() throws Exception {
        DashboardTest.open(false);
        // Without Play Services the dashboard only shows the not-installed toast and starts no
        // service, so no registration takes place.
        assertTrue(ShadowToast.showedToast(context.getString(R.string.gcm_googleplay_not_install)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        installPlayServices();
        // Robolectric keeps this singleton across tests, with the receivers of their Dashboards that never paused.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        Dashboard d = DashboardTest.open(true);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), start.getComponent().getClassName());
        final String[] token = new String[1];
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent intent) {
                token[0] = intent.getStringExtra("token");
            }
        }, new IntentFilter(GCMRegistrationIntentService.REGISTRATION_SUCCESS));
        // handleIntent runs the registration on the test thread; after the looper idles, the
        // server must map the broadcast token to the uid saved for the session, so the token was
        // sent for the logged-in user.
        Robolectric.buildIntentService(GCMRegistrationIntentService.class, start).create().handleIntent();
        DashboardTest.idle(0);
        assertEquals(AndroidUtility.retrieveFromSharedPref(d, d.getString(R.string.uid)), CounselServer.pushUser(token[0]));
    }

    @Test
    public void aPushIsStoredAndShownOutsideTheQuietHoursAndItsTapOpensItsScreen() throws Exception {
        pref("true", context.getString(R.string.is_login));
        push("Weekly roundup@Counsel News");
        // The shown push is notification 1, whose big text puts the title and the type on two
        // lines and whose tap intent opens Dashboard.
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("Weekly roundup\nCounsel News", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Dashboard.class.getName(), tap.getComponent().getClassName());
        // The push also records on the application the screen to open, 11 for this type, so the
        // next Dashboard starts on CounselNewsFragment.
        assertEquals(11, ((ApplicationElvefenCounsel) context).position);
        assertTrue(DashboardTest.open(true).getCurrentFragment() instanceof CounselNewsFragment);

        // The window from 00:00 to 23:59 covers the whole day, so this push is not shown;
        // cancelAll empties the tray first so that the size of 0 counts only this push.
        pref("00:00", "24FROMTIME");
        pref("23:59", "24TOTIME");
        notifications.cancelAll();
        push("Quiet@answer");
        assertEquals(0, shadowOf(notifications).size());

        // An empty 24FROMTIME lets the next push be shown again, and with is_login false its tap
        // goes to LoginActivity rather than Dashboard.
        pref("", "24FROMTIME");
        pref("false", context.getString(R.string.is_login));
        push("For guests@Counsel Newsletter");
        tap = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());

        // All three pushes were stored, the quiet one included, and it sits at index 1, so the
        // list keeps arrival order.
        DBQueryHelper db = new DBQueryHelper(context);
        db.open();
        assertEquals(3, db.getAllNotifications().size());
        assertEquals("Quiet", db.getAllNotifications().get(1).getTitle());
        assertEquals("answer", db.getAllNotifications().get(1).getType());
    }

    @Test
    public void quietHoursRunFromTheFromTimeToTheToTime() {
        GCMPushReceiverService service = new GCMPushReceiverService();
        // ShouldNotify(from, to, now) is true when now lies outside the from–to quiet window. With
        // 10:00 to 22:00, 09:00 and 23:30 give true and 12:30 gives false; with 22:00 to 07:00 the
        // window runs past midnight, so 23:30 and 03:00 fall inside and only 12:30 gives true.
        assertTrue(service.ShouldNotify("10:00", "22:00", "09:00:00"));
        assertFalse(service.ShouldNotify("10:00", "22:00", "12:30:00"));
        assertTrue(service.ShouldNotify("10:00", "22:00", "23:30:00"));
        assertTrue(service.ShouldNotify("22:00", "07:00", "12:30:00"));
        assertFalse(service.ShouldNotify("22:00", "07:00", "23:30:00"));
        assertFalse(service.ShouldNotify("22:00", "07:00", "03:00:00"));
    }

    @Test
    public void theNotificationsScreenListsTheStoredMessages() throws Exception {
        push("Case of the week is out@Counsel case of week");
        push("New answer@answer");
        ((ApplicationElvefenCounsel) context).position = 19;
        Dashboard d = DashboardTest.open(false);
        assertTrue(d.getCurrentFragment() instanceof NotificationFragment);
        ListView list = d.findViewById(R.id.notification_rv);
        assertEquals(2, list.getAdapter().getCount());
        TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.txt_notification_title);
        assertEquals("New answer", title.getText().toString());
    }
}
