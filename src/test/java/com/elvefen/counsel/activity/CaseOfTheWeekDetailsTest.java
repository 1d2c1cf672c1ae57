/*
 * Checks that a case of the week can be opened from the dashboard pager into CaseOfTheWeekDetails,
 * and that the details screen's reading tools work there. openCases taps the home tile and waits
 * for the pager adapter to arrive from Backend. openSecondCase builds on it: it turns to the
 * second page, finishes that page's summary load and returns the intent that "more" starts. The
 * first test feeds that intent into a real CaseOfTheWeekDetails and runs night mode, text size,
 * listen, share and pause against it. The second test only checks that Back from the cases leaves
 * none of their page fragments behind.
 */
package com.elvefen.counsel.activity;

import static com.elvefen.counsel.fragment.MustToKnowSupport.chosen;
import static com.elvefen.counsel.fragment.MustToKnowSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.asha.nightowllib.NightOwl;
import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.fragment.CaseOfWeekFragment;
import com.elvefen.counsel.utility.AndroidUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class CaseOfTheWeekDetailsTest {

    @Test
    public void aPagedCaseOpensWholeAndIsReadWithNightModeFontSizeListenAndShare() throws Exception {
        // Everything the details screen shows comes from these extras, so each one is checked
        // before the activity is built from the same intent.
        Intent more = openSecondCase();
        assertEquals(CaseOfTheWeekDetails.class.getName(), more.getComponent().getClassName());
        assertEquals("Sample case two", more.getStringExtra("title"));
        assertEquals("<p>Placeholder case description two.</p>", more.getStringExtra("description"));
        assertEquals("https://localhost:8443/node/602", more.getStringExtra("websiteurl"));

        ActivityController<CaseOfTheWeekDetails> controller = Robolectric.buildActivity(CaseOfTheWeekDetails.class, more).setup();
        CaseOfTheWeekDetails details = controller.get();
        assertEquals("Sample case two", text(details.getWindow().getDecorView(), R.id.txt_case_name));
        WebView body = details.findViewById(R.id.txt_case_description);
        // The description is HTML handed to loadDataWithBaseURL, so the check reads the shadow's
        // last loaded data rather than any rendered text.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<p>Placeholder case description two.</p>"));

        details.findViewById(R.id.rl_nightmode).performClick();
        assertEquals(1, NightOwl.owlCurrentMode());
        assertEquals("1", AndroidUtility.retrieveFromSharedPref(details, "mode"));
        // Night mode flips NightOwl to mode 1, stores "1" under "mode" and reloads the body so its
        // text turns white; the check reads the last loaded URL for the colour.
        assertTrue(shadowOf(body).getLastLoadedUrl().contains("color ='#ffffff'"));

        int size = details.sk_text_seek.getProgress();
        details.findViewById(R.id.sk_text_plus).performClick();
        assertEquals(size + 2, details.sk_text_seek.getProgress());
        // Each plus step adds 2 to the seek bar, and the zoom is 70 plus half the progress: from
        // 20, one tap gives 22 and a zoom of 70 + 11 = 81.
        assertEquals(70 + (size + 2) / 2, body.getSettings().getTextZoom());

        // Listen reads the case aloud and holds the wake lock; a second tap stops it and lets the lock go, as leaving does.
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine is told it started successfully, so the Listen button has a ready
        // engine to speak with.
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        details.findViewById(R.id.rl_listn).performClick();
        // Only the text of the description is spoken, with the paragraph tags stripped, which is
        // why the markup is absent here.
        assertEquals("Placeholder case description two.", shadowOf(speech).getLastSpokenText().trim());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        details.findViewById(R.id.rl_listn).performClick();
        assertTrue(shadowOf(speech).isStopped());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // A third tap leaves reading on again, so the pause below is what has to let the wake lock
        // go.
        details.findViewById(R.id.rl_listn).performClick();

        details.findViewById(R.id.second_image).performClick();
        // second_image shares the case's website link as plain text, while rl_share builds a
        // mailto intent with the case title as its subject.
        Intent share = chosen(details);
        assertEquals("https://localhost:8443/node/602", share.getStringExtra(Intent.EXTRA_TEXT));
        details.findViewById(R.id.rl_share).performClick();
        Intent mail = chosen(details);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Sample case two", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        controller.pause();
        // Pausing releases the wake lock even while speech is active, so the screen never keeps
        // the device awake after it is left.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.stop().destroy();
    }

    @Test
    public void leavingTheCasesLeavesNoCasePageBehind() throws Exception {
        Backend.start();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        openCases(dashboard);
        // The looper is run before and after Back so the fragment transactions have been carried
        // out when the remaining fragments are listed.
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            // No page fragment of the case pager may stay in the dashboard's fragment manager once
            // home is shown again.
            assertFalse(fragment instanceof CaseOfWeekFragment.PlaceholderFragment);
        }
    }

    /** Opens the case of the week from its home tile, turns to the second case and taps "more" once the summary shows. */
    private static Intent openSecondCase() throws Exception {
        Backend.start();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        ViewPager pager = openCases(dashboard);
        // The sample backend serves three cases, so the pager must hold three pages before the
        // second one is chosen.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // For a page that already exists, instantiateItem hands back its fragment, whose view
        // holds the case title and summary WebView.
        View view = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        assertEquals("Sample case two", text(view, R.id.txt_case_name));
        WebView summary = view.findViewById(R.id.txt_case_description);
        assertTrue(shadowOf(summary).getLastLoadDataWithBaseURL().data.contains("<p>Placeholder case description two"));
        View moreIcon = view.findViewById(R.id.more);
        // The "more" icon stays hidden until the summary has finished loading, so it cannot be
        // tapped on a half-loaded page.
        assertEquals(View.INVISIBLE, moreIcon.getVisibility());
        // The shadow WebView never finishes a load by itself, so the test calls the page client's
        // onPageFinished to show the icon.
        shadowOf(summary).getWebViewClient().onPageFinished(summary, "about:blank");
        assertEquals(View.VISIBLE, moreIcon.getVisibility());
        moreIcon.performClick();
        // The tap starts the details screen from the dashboard, and that started intent is what
        // the first test inspects.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    /** Opens the case of the week from its home tile and waits for the cases. */
    private static ViewPager openCases(Dashboard dashboard) throws Exception {
        // View id 1005 is the case-of-the-week tile on home, as the tile table in DashboardTest
        // also shows.
        dashboard.findViewById(1005).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = dashboard.findViewById(R.id.pager);
        // The adapter is only set once the cases have come back from Backend, so waiting for it
        // means the pages can be built.
        Backend.await(() -> pager.getAdapter() != null);
        return pager;
    }
}
