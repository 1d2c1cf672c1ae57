package com.elvefen.counsel.fragment;

import static com.elvefen.counsel.fragment.MustToKnowSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.CaseOfTheWeekDetails;
import com.elvefen.counsel.activity.Dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaseOfWeekFragmentTest {

    @Test
    public void casesArePagedAndMoreOpensTheWholeCase() throws Exception {
        Intent more = openCase(1);
        assertEquals(CaseOfTheWeekDetails.class.getName(), more.getComponent().getClassName());
        assertEquals("Sample case two", more.getStringExtra("title"));
        assertEquals("<p>Placeholder case description two.</p>", more.getStringExtra("description"));
        assertEquals("https://localhost:8443/node/602", more.getStringExtra("websiteurl"));
    }

    /** Opens the case of the week from its home tile, turns to the page and taps "more" once the summary shows. */
    public static Intent openCase(int page) throws Exception {
        Backend.start();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.findViewById(1005).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = dashboard.findViewById(R.id.pager);
        Backend.await(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        View view = ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
        assertEquals("Sample case " + (page == 0 ? "one" : "two"), text(view, R.id.txt_case_name));
        WebView summary = view.findViewById(R.id.txt_case_description);
        assertTrue(shadowOf(summary).getLastLoadDataWithBaseURL().data.contains("<p>Placeholder case description"));
        View moreIcon = view.findViewById(R.id.more);
        assertEquals(View.INVISIBLE, moreIcon.getVisibility());
        shadowOf(summary).getWebViewClient().onPageFinished(summary, "about:blank");
        assertEquals(View.VISIBLE, moreIcon.getVisibility());
        moreIcon.performClick();
        return shadowOf(dashboard).getNextStartedActivity();
    }
}
