package com.elvefen.counsel.activity;

import static com.elvefen.counsel.fragment.MustToKnowSupport.chosen;
import static com.elvefen.counsel.fragment.MustToKnowSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;

import com.asha.nightowllib.NightOwl;
import com.elvefen.counsel.R;
import com.elvefen.counsel.fragment.CaseOfWeekFragmentTest;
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
    public void theWholeCaseIsReadWithNightModeFontSizeListenAndShare() throws Exception {
        ActivityController<CaseOfTheWeekDetails> controller =
                Robolectric.buildActivity(CaseOfTheWeekDetails.class, CaseOfWeekFragmentTest.openCase(0)).setup();
        CaseOfTheWeekDetails details = controller.get();
        assertEquals("Sample case one", text(details.getWindow().getDecorView(), R.id.txt_case_name));
        WebView body = details.findViewById(R.id.txt_case_description);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<p>Placeholder case description one.</p>"));

        details.findViewById(R.id.rl_nightmode).performClick();
        assertEquals(1, NightOwl.owlCurrentMode());
        assertEquals("1", AndroidUtility.retrieveFromSharedPref(details, "mode"));
        assertTrue(shadowOf(body).getLastLoadedUrl().contains("color ='#ffffff'"));

        int size = details.sk_text_seek.getProgress();
        details.findViewById(R.id.sk_text_plus).performClick();
        assertEquals(size + 2, details.sk_text_seek.getProgress());
        assertEquals(70 + (size + 2) / 2, body.getSettings().getTextZoom());

        // Listen reads the case aloud and a second tap stops it; listening twice leaves no wake lock once closed.
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        details.findViewById(R.id.rl_listn).performClick();
        assertEquals("Placeholder case description one.", shadowOf(speech).getLastSpokenText().trim());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        details.findViewById(R.id.rl_listn).performClick();
        assertTrue(shadowOf(speech).isStopped());
        details.findViewById(R.id.rl_listn).performClick();

        details.findViewById(R.id.second_image).performClick();
        Intent share = chosen(details);
        assertEquals("https://localhost:8443/node/601", share.getStringExtra(Intent.EXTRA_TEXT));
        details.findViewById(R.id.rl_share).performClick();
        Intent mail = chosen(details);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Sample case one", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        controller.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
