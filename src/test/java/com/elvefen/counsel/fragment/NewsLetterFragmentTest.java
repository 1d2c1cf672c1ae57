/*
 * Drives the dashboard's newsletter screen against Backend: it opens the list from the drawer,
 * checks its three rows and follows a tap into NewsletterPdfActivity. The second test covers the
 * newsletter cache held on ApplicationElvefenCounsel together with its inner flag. Backend.start
 * runs before each Dashboard is built. The tests wait with Backend.await for the list adapter,
 * which is set only once the data has arrived.
 */
package com.elvefen.counsel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.activity.DashboardTest;
import com.elvefen.counsel.activity.NewsletterPdfActivity;
import com.elvefen.counsel.models.NewsletterModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class NewsLetterFragmentTest {

    /** Taps the newsletter row (4) of the drawer, as the user does, and waits for the delayed replace. */
    private static ListView openNewsletters(Dashboard dashboard) throws Exception {
        DashboardTest.row(dashboard, 4);
        return dashboard.findViewById(R.id.list_news_letter);
    }

    @Test
    public void aNewsletterOpensItsFileInTheViewer() throws Exception {
        Backend.start();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        ListView list = openNewsletters(dashboard);
        Backend.await(() -> list.getAdapter() != null);

        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Sample newsletter one", ((TextView) row.findViewById(R.id.txt_newsletter_name)).getText().toString());
        assertEquals("15.01.2018", ((TextView) row.findViewById(R.id.txt_date)).getText().toString());

        row.findViewById(R.id.ll_newscontainer).performClick();
        // getNextStartedActivity hands back the intent the tap passed to startActivity without
        // launching anything, so the viewer below is built from that same intent.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(NewsletterPdfActivity.class.getName(), next.getComponent().getClassName());
        String file = "https://localhost:8443/files/sample-document.pdf";
        assertEquals(file, next.getStringExtra("link"));

        NewsletterPdfActivity viewer = Robolectric.buildActivity(NewsletterPdfActivity.class, next).setup().get();
        WebView web = viewer.findViewById(R.id.txt_pdf_body);
        // The viewer must embed the file in the Google Docs viewer URL, with the link
        // percent-encoded by Uri.encode, through loadDataWithBaseURL, which the shadow WebView
        // records instead of rendering.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("https://docs.google.com/viewer?url=" + Uri.encode(file)));
    }

    /** After an article was opened (inner set), an empty cache is fetched again; a filled one is shown as it is. */
    @Test
    public void theCachedListIsReusedOnlyWhenItHoldsNewsletters() throws Exception {
        Backend.start();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        ApplicationElvefenCounsel application = (ApplicationElvefenCounsel) dashboard.getApplication();
        application.inner = true;
        ListView list = openNewsletters(dashboard);
        Backend.await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());

        // The screen built again (position 8) with rows in the cache shows them without a request.
        NewsletterModel kept = new NewsletterModel();
        kept.setNode_title("Kept");
        // Clearing first leaves exactly one cached row, so a count of 1 below, rather than the 3
        // the backend serves, shows the cached list was used without a request; the adapter is
        // read without Backend.await, so it must be filled by the end of setup.
        application.newslettermodels.clear();
        application.newslettermodels.add(kept);
        dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertEquals(1, ((ListView) dashboard.findViewById(R.id.list_news_letter)).getAdapter().getCount());
    }
}
