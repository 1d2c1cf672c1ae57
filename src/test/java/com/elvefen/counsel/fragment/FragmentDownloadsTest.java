/*
 * Tests the downloads screen. Check list and consent form tabs sit in a pager inside the fragment
 * tagged FragmentDownloads, and a therapy picker filters both tabs. A row's file is downloaded
 * through DownloadService and viewed, and the list cached on the application in downloadsmodels is
 * either reused or fetched again. Tab pages are found by walking that fragment's child fragments.
 * Rows are bound straight through the adapter, so they can be read without the RecyclerView laying
 * them out.
 */
package com.elvefen.counsel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.activity.DashboardTest;
import com.elvefen.counsel.download.DownloadService;
import com.elvefen.counsel.download.KeyConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentDownloadsTest {

    /**
     * The file link the test backend gives the second check list row.
     */
    private static final String FILE = "https://localhost:8443/files/sample-document.pdf";
    /**
     * Set by each test before any helper uses it.
     */
    private Dashboard dashboard;

    /** Taps the downloads row (6) of the drawer and waits until the therapies and downloads have come. */
    private void openDownloads() throws Exception {
        DashboardTest.row(dashboard, 6);
        // tab() returns null until the pager has built a check list page with a view, so this
        // waits for the screen to load.
        Backend.await(() -> tab(FragmentDownloadCheckList.class) != null);
    }

    /** The latest page of the tab, once the pager of the shown downloads screen has built it. */
    private View tab(Class<? extends Fragment> type) {
        View page = null;
        // Before the screen is shown this is null, and the loop runs over an empty list and
        // returns null.
        Fragment downloads = dashboard.getSupportFragmentManager().findFragmentByTag("FragmentDownloads");
        for (Fragment f : downloads == null ? new ArrayList<Fragment>() : downloads.getChildFragmentManager().getFragments()) {
            // The last matching fragment that has a view wins, so a page built again after Back
            // takes the place of the old one.
            page = type.isInstance(f) && f.getView() != null ? f.getView() : page;
        }
        return page;
    }

    /** The rows of a tab as the adapter binds them. */
    private List<View> rows(Class<? extends Fragment> type) {
        RecyclerView list = tab(type).findViewById(R.id.recycler_downloads);
        List<View> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // Every row uses view type 0 and gets its own new holder, so the returned views do not
            // share a recycled view.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** Taps the therapy field and returns the list of the picker that it opens. */
    private ListView picker() {
        // Each call taps the field again and opens a new popup, which is why the tests call
        // picker() once to count and once to pick.
        dashboard.findViewById(R.id.et_therapy).performClick();
        return shadowOf(dashboard.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_up_menu_list);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.txt_form_name)).getText().toString();
    }

    @Test
    public void aTherapysCheckListDownloadsAndOpens() throws Exception {
        Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        Backend.login(context, "test.doctor@example.com", "Doctor@123");
        dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        openDownloads();
        assertEquals("Sample consent form A", title(rows(FragmentDownloadConsentForm.class).get(0)));
        assertEquals(2, rows(FragmentDownloadConsentForm.class).size());

        // The picker lists "All" and the therapies; Therapy B leaves one check list and no
        // consent form, All brings the others back.
        assertEquals(4, picker().getAdapter().getCount());
        // Position 0 of the picker is All and the therapies follow, so position 2 is the therapy
        // the comment above names; no row view is needed for the click.
        picker().performItemClick(null, 2, 2);
        Backend.await(() -> rows(FragmentDownloadCheckList.class).size() == 1);
        // With no consent form for that therapy, the tab shows its no-data text.
        assertEquals(View.VISIBLE, tab(FragmentDownloadConsentForm.class).findViewById(R.id.tv_nodata).getVisibility());
        assertEquals("Sample check list B", title(rows(FragmentDownloadCheckList.class).get(0)));
        picker().performItemClick(null, 0, 0);
        Backend.await(() -> rows(FragmentDownloadConsentForm.class).size() == 2);
        // After All, check list row 1 is the row that links to the file.
        View row = rows(FragmentDownloadCheckList.class).get(1);

        row.findViewById(R.id.iv_download).performClick();
        // The tap starts the download service with an intent that carries the file's link and its
        // save path.
        Intent download = shadowOf(dashboard).getNextStartedService();
        assertEquals(FILE, download.getStringExtra(KeyConstant.URL));
        // The service is started by hand, since a started service is only recorded in the test;
        // startCommand gets flags 0 and start id 1.
        Robolectric.buildIntentService(DownloadService.class, download).create().startCommand(0, 1);
        Backend.await(() -> "Download has finished. Please check".equals(ShadowToast.getTextOfLatestToast()));
        // The file written at the intent's path has the expected length, so the whole body was
        // saved.
        assertEquals(594, new File(download.getStringExtra(KeyConstant.FILEPATH)).length());

        // The view button opens the file screen; running the looper lets that switch of fragments
        // happen.
        row.findViewById(R.id.iv_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sample check list B", ((TextView) dashboard.findViewById(R.id.txt_pdf_file)).getText().toString());
        WebView web = dashboard.findViewById(R.id.txt_pdf_body);
        // The web view is loaded with a page whose data holds a viewer address with the file link
        // encoded as its url parameter.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("viewer?url=" + Uri.encode(FILE)));

        // Back shows the list again with the therapy choice that it was loaded for.
        dashboard.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("All", ((TextView) dashboard.findViewById(R.id.et_therapy)).getText().toString());

        // The tabs left with the form went with it, so a second download is told once by each tab.
        int shown = ShadowToast.shownToastCount();
        rows(FragmentDownloadCheckList.class).get(1).findViewById(R.id.iv_download).performClick();
        Robolectric.buildIntentService(DownloadService.class, shadowOf(dashboard).getNextStartedService()).create().startCommand(0, 1);
        Backend.await(() -> ShadowToast.shownToastCount() > shown);
        // The wait ends on the first new toast, and the exact count then shows that no more than
        // one toast per tab was raised.
        assertEquals(shown + 2, ShadowToast.shownToastCount());
    }

    /** Back while a therapy's downloads load: the list that comes late still fills the cache. */
    @Test
    public void leavingWhileATherapyLoadsKeepsTheLateList() throws Exception {
        Backend.start();
        dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        openDownloads();
        ApplicationElvefenCounsel application = (ApplicationElvefenCounsel) dashboard.getApplication();
        // The wait below compares references, so it passes once the field holds a new list, not
        // when the old one changes.
        List<?> all = application.downloadsmodels;
        // A therapy is picked and the screen is left at once, so its list arrives after the screen
        // has gone.
        picker().performItemClick(null, 2, 2);
        dashboard.onBackPressed();
        Backend.await(() -> application.downloadsmodels != all);
        // The cache holds the therapy's one-row list instead of the full list.
        assertEquals(1, application.downloadsmodels.size());
    }

    /** After an article was opened (inner set), the empty cache is fetched; Back from a form reuses the filled one. */
    @Test
    public void theCachedDownloadsAreReusedOnlyWhenThereAreAny() throws Exception {
        Backend.start();
        dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        ApplicationElvefenCounsel application = (ApplicationElvefenCounsel) dashboard.getApplication();
        // The inner flag is set while the cache is still empty, as an opened article leaves it.
        application.inner = true;
        openDownloads();
        // Two check lists show that the empty cache was fetched instead of being reused.
        assertEquals(2, rows(FragmentDownloadCheckList.class).size());

        // Logged out, only the first row opens; the others ask to log in.
        rows(FragmentDownloadConsentForm.class).get(1).findViewById(R.id.iv_view).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to login?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The first row opens even for a guest; running the looper lets the file screen show.
        rows(FragmentDownloadConsentForm.class).get(0).findViewById(R.id.iv_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A row is taken out of the cache, so that one check list after Back proves the cached
        // list was reused and not fetched again.
        application.downloadsmodels.remove(0);
        dashboard.onBackPressed();
        Backend.await(() -> tab(FragmentDownloadCheckList.class) != null && rows(FragmentDownloadCheckList.class).size() == 1);
    }
}
