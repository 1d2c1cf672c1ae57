/*
 * Covers the terminology detail screen reached from the dashboard's must-to-know list. A logged-in
 * doctor opens the important list, taps a row, and the started intent builds TerminologyDetails.
 * The first test checks the title and HTML body, then the bookmark toggle against the shared
 * app.importantmodel list, night mode, font size, text to speech and share. The second checks that
 * an entry whose body has no words speaks nothing, and that destroying the screen shuts the speech
 * engine down.
 */
package com.elvefen.counsel.activity;

import static com.elvefen.counsel.fragment.MustToKnowSupport.chosen;
import static com.elvefen.counsel.fragment.MustToKnowSupport.home;
import static com.elvefen.counsel.fragment.MustToKnowSupport.mustToKnow;
import static com.elvefen.counsel.fragment.MustToKnowSupport.row;
import static com.elvefen.counsel.fragment.MustToKnowSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.asha.nightowllib.NightOwl;
import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.models.NewsletterModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TerminologyDetailsTest {

    @Test
    public void theOpenEntryIsShownBookmarkedAndReadWithNightModeFontSizeListenAndShare() throws Exception {
        ApplicationElvefenCounsel app = (ApplicationElvefenCounsel) RuntimeEnvironment.getApplication();
        Backend.login(app, "test.doctor@example.com", "Doctor@123");
        Dashboard dashboard = mustToKnow(home(), R.id.tv_important);
        ListView list = dashboard.findViewById(R.id.list_terminology);
        // Entries load from the server, so the rows exist only once the adapter is set.
        Backend.await(() -> list.getAdapter() != null);
        // Row 1 opens the second entry, "Sample term two", whose body and share link are checked
        // below.
        row(list, 1).findViewById(R.id.Rl_mainontainer).performClick();
        TerminologyDetails details = Robolectric.buildActivity(TerminologyDetails.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        assertEquals("Sample term two", text(details.getWindow().getDecorView(), R.id.txt_name));
        WebView body = details.findViewById(R.id.txt_description);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<p>Definition of sample term two.</p>"));

        // The screen edits this app-wide list in place, so its flag change is visible here without
        // reloading.
        ArrayList<NewsletterModel> terms = app.importantmodel;
        String first = terms.get(0).getFlagged();
        // The expected toast, flag and icon follow from the current flag, so the test holds either
        // way. With "yes" the tap removes the bookmark, sets "No" and shows ic_fev_big; otherwise
        // it adds one, sets "Yes" and shows ic_fev_big_pink. Entry 0 must stay as it was.
        boolean was = terms.get(1).getFlagged().equalsIgnoreCase("yes");
        ImageView heart = details.findViewById(R.id.second_image);
        heart.performClick();
        Backend.await(() -> ShadowToast.showedToast(was ? "This content is removed to Bookmark" : "This content is added to Bookmark"));
        assertEquals(was ? "No" : "Yes", terms.get(1).getFlagged());
        assertEquals(first, terms.get(0).getFlagged());
        assertEquals(was ? R.drawable.ic_fev_big : R.drawable.ic_fev_big_pink,
                shadowOf(heart.getDrawable()).getCreatedFromResId());

        details.findViewById(R.id.rl_nightmode).performClick();
        // Night mode switches NightOwl to mode 1 and reloads the body with white text.
        assertEquals(1, NightOwl.owlCurrentMode());
        assertTrue(shadowOf(body).getLastLoadedUrl().contains("color ='#ffffff'"));

        details.findViewById(R.id.rl_fontsize).performClick();
        assertEquals(View.VISIBLE, details.sk_text_seek.getVisibility());
        // The seek position is not the zoom itself: a progress of 20 gives a text zoom of 80.
        details.sk_text_seek.setProgress(20);
        assertEquals(80, body.getSettings().getTextZoom());

        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine never reports readiness by itself, so onInit(SUCCESS) is fired by hand
        // before Listen. The body "<p>Definition of sample term two.</p>" is spoken as "Definition
        // of sample term two", without tags or the final period.
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        details.findViewById(R.id.rl_listn).performClick();
        assertEquals("Definition of sample term two", shadowOf(speech).getLastSpokenText().trim());

        details.findViewById(R.id.txt_mlc_share).performClick();
        Intent share = chosen(details);
        // The share text is the entry's node URL on the test server, and the subject is its title.
        assertEquals("https://localhost:8443/node/402", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Sample term two", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Listen on an entry with no words to read speaks nothing, and leaving the screen shuts the idle engine down. */
    @Test
    public void anEntryWithoutWordsIsNotReadAndLeavingShutsTheSpeechEngineDown() throws Exception {
        ApplicationElvefenCounsel app = (ApplicationElvefenCounsel) RuntimeEnvironment.getApplication();
        Backend.login(app, "test.doctor@example.com", "Doctor@123");
        Dashboard dashboard = mustToKnow(home(), R.id.tv_important);
        ListView list = dashboard.findViewById(R.id.list_terminology);
        Backend.await(() -> list.getAdapter() != null);
        // The body is set before the row is opened, so the entry holds only punctuation inside its
        // tags.
        app.importantmodel.get(0).setBody("<p>...</p>");
        row(list, 0).findViewById(R.id.Rl_mainontainer).performClick();
        ActivityController<TerminologyDetails> controller = Robolectric.buildActivity(TerminologyDetails.class,
                shadowOf(dashboard).getNextStartedActivity()).setup();
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        controller.get().findViewById(R.id.rl_listn).performClick();
        assertNull(shadowOf(speech).getLastSpokenText());

        // Only after the full pause, stop and destroy sequence is the engine expected to be shut
        // down.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(speech).isShutdown());
    }
}
