/*
 * Static helpers for the reading screen tests. home() builds a Dashboard; mustToKnow and
 * DashboardTest.row reach a screen from it; row, text and shows read rows straight from an
 * adapter, without layout.
 */
package com.elvefen.counsel.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;

import com.elvefen.counsel.activity.DashboardTest;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


/**
 * Test helper for the reading screens (FAQ, dos and don'ts, terminology, case of the week): signs the
 * doctor in, opens the Dashboard and reaches a screen through the drawer or the must-to-know dialog.
 */
public final class MustToKnowSupport {

    /**
     * Drawer row positions passed to DashboardTest.row.
     */
    public static final int MUST_TO_KNOW = 7, FAQ = 8;

    private MustToKnowSupport() {
    }

    public static Dashboard home() {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    /** Taps "must to know" in the drawer and then the dialog's entry. */
    public static Dashboard mustToKnow(Dashboard dashboard, int entry) throws Exception {
        DashboardTest.row(dashboard, MUST_TO_KNOW);
        // The latest dialog is the must-to-know dialog that the drawer tap opened, and entry is a
        // view id inside it. Running the looper lets the new screen be put in place before
        // returning.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    public static View row(ListView list, int flatPosition) {
        // A null convertView builds a fresh row from the adapter's current data. On an
        // ExpandableListView the position is flat and counts headers along with open children.
        return list.getAdapter().getView(flatPosition, null, list);
    }

    public static String text(View view, int id) {
        // Trimmed, so whitespace left around text that came from HTML does not affect comparisons.
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }

    public static boolean shows(View row, int iconId, int drawable) {
        ImageView icon = row.findViewById(iconId);
        // Compares the resource id the icon's drawable was created from, so the icon must be an
        // ImageView whose drawable was set from a resource.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == drawable;
    }

    /** Types the key in the toolbar search field and presses search on the keyboard. */
    public static void search(Dashboard dashboard, String key) {
        EditText field = dashboard.findViewById(R.id.ET_search);
        field.setText(key);
        // Fires the field's editor action as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The intent wrapped in the chooser that the activity started last. */
    public static Intent chosen(Activity activity) {
        // A chooser carries its target intent in EXTRA_INTENT. Reading the next started activity
        // takes it off the recorded queue.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
