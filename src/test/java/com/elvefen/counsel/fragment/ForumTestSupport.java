/*
 * Static helpers for the query and forum tests. The session values that login stores in shared
 * preferences are read back to build the cookie and token that the app's tasks send. run() drives
 * one task until its first success. The layout helpers measure a list tall, so a paging adapter
 * sees its end and asks for more. Every helper looks up the application context afresh, so each
 * test's sign-in state is what they read.
 */
package com.elvefen.counsel.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.AsyncTask.BaseAsynTask;
import com.elvefen.counsel.AsyncTask.DialogueForumAsync;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.activity.DashboardTest;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.CounselForumModel;
import com.elvefen.counsel.utility.AndroidUtility;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper for the query and forum screens: signs a user in as the login screen does, opens the
 * Dashboard on its home screen, taps drawer rows and lays lists out so that paging lists page.
 */
final class ForumTestSupport {

    /**
     * Sign-in names of the two test users.
     */
    static final String DOCTOR = "test.doctor@example.com", PATIENT = "test.patient@example.com";
    /**
     * Drawer row positions passed to DashboardTest.row.
     */
    static final int MY_QUERIES = 2, MY_TOPICS = 3, COUNSEL_FORUM = 5;

    private ForumTestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Joins the stored session name and id as name=value, the cookie form the tasks send.
     */
    static String cookie() {
        return AndroidUtility.retrieveFromSharedPref(context(), context().getString(R.string.session_name)) + "="
                + AndroidUtility.retrieveFromSharedPref(context(), context().getString(R.string.session_id));
    }

    static String token() {
        return AndroidUtility.retrieveFromSharedPref(context(), context().getString(R.string.token));
    }

    /** Runs one of the app's tasks to its success and returns what it handed on (true for a bare success). */
    static Object run(BaseAsynTask<?> task) throws Exception {
        // A one-element array lets the anonymous listener hand its result out. Null means nothing
        // has arrived yet.
        final Object[] result = {null};
        task.setOnTaskListener(new AsynTaskListener() {
            // Stores the object the task passed on. A task that passes on null leaves the slot
            // empty and the wait goes on.
            public void onSuccess(Object obj, String responseType) {
                result[0] = obj;
            }

            public void onSuccess() {
                result[0] = true;
            }

            // Failures are ignored, so run returns only after a success; a failed task never fills
            // the slot.
            public void onFailure() {
            }

            public void onFailure(String object) {
            }
        });
        task.executeAsyn();
        Backend.await(() -> result[0] != null);
        return result[0];
    }

    /** Creates forums name + 0 .. name + (count - 1) for the signed-in user, as the forum screen posts them. */
    static void createForums(String name, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Posts one forum per index with the name and index joined, for example name "Topic"
            // and count 2 give "Topic0" and "Topic1". The stored uid is the author, and the call
            // runs to success before the next one.
            run(new DialogueForumAsync(context(), AndroidUtility.getUrl(context(), R.string.dialogueforum), cookie(), token(),
                    "{\"vid\":13,\"name\":\"" + name + i + "\",\"description\":\"About " + name + i
                    + "\",\"field_forum_author\":{\"und\":[{\"uid\":\""
                    + AndroidUtility.retrieveFromSharedPref(context(), context().getString(R.string.uid)) + "\"}]}}"));
        }
    }

    /**
     * Starts the Dashboard on its home screen, naming the emulated networks as a device does (the
     * test's network info leaves the names out).
     */
    static Dashboard home() {
        ((ApplicationElvefenCounsel) context()).position = 0;
        // The application's position is reset to 0 above, so the Dashboard opens on home. Each
        // emulated network is then given the type name WIFI for the wifi type and MOBILE for any
        // other type.
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(network, "mTypeName",
                    network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    /** Opens Counsel forum from the drawer of a new Dashboard and returns its list. */
    static ListView openForums() throws Exception {
        // After the drawer tap, the fragment in the container is the forum screen, and its view
        // holds the list.
        return (ListView) shown(DashboardTest.row(home(), COUNSEL_FORUM)).getView().findViewById(R.id.list_counsel_forum);
    }

    static Fragment shown(Dashboard dashboard) {
        // Null when the container holds no fragment.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs the tasks that become due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The forums a forum list shows, in its order. */
    static List<CounselForumModel> rows(ListView list) {
        List<CounselForumModel> out = new ArrayList<>();
        // While a page is loading, the adapter counts the footer too, so footers are left out.
        // With 11 items and one footer, 11 rows are read. A missing adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.add((CounselForumModel) list.getAdapter().getItem(i));
        }
        return out;
    }

    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (CounselForumModel forum : rows(list)) {
            out.add(forum.getTaxonomy_term_data_name());
        }
        return out;
    }

    /** Lays the list out until its last page has come (the loading footer is gone). */
    static void pageToTheEnd(final ListView list) throws Exception {
        // Each poll lays the list out again, because a new page makes the list longer and only a
        // fresh layout lets it see its end again.
        Backend.await(() -> {
            layout(list);
            return list.getFooterViewsCount() == 0;
        });
    }

    /** Lays the view out on a tall screen, so a paging list sees its end and asks for the next page. */
    static void layout(View view) {
        // Exact specs fix the size at 480 by 20000 whatever the parent would allow.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 20000);
    }
}
