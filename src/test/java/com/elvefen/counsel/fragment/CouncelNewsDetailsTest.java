/*
 * Tests the news article screen, reached as a user does by tapping the first card of the Counsel
 * News list and replaying the intent it starts. The logged-in test checks the rendered fields and
 * toggles the heart twice, each time reading the flag back from the server's news listing; it then
 * covers night mode, font size, text-to-speech, the mail share and wake-lock release on destroy.
 * The logged-out test gets the login prompt, then logs in, replaces the session id and reuses the
 * saved intent to check that the heart reports the lost session and keeps its icon.
 */
package com.elvefen.counsel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvefen.counsel.AsyncTask.CounselNewsAsyncTask;
import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.activity.LoginActivity;
import com.elvefen.counsel.interfaces.AsynTaskListener;
import com.elvefen.counsel.models.CounselNewsModel;
import com.elvefen.counsel.utility.AndroidUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CouncelNewsDetailsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Intent captured by openArticle; the second test rebuilds the activity from it after logging
     * in, so it is null until openArticle has run.
     */
    private Intent opened;

    @Test
    public void articleShowsTheNewsBookmarksItAndOffersTheSideDrawer() throws Exception {
        ActivityController<CouncelNewsDetails> controller = openArticle(true);
        CouncelNewsDetails details = controller.get();
        assertEquals("Counsel News", text(details, R.id.title));
        assertEquals("Sample news one", text(details, R.id.txt_news_title));
        assertEquals("Published on 15 Jan 2018", text(details, R.id.TV_published_date));
        assertEquals("12", text(details, R.id.txt_viwed));
        assertEquals(4f, ((RatingBar) details.findViewById(R.id.ratingbar)).getRating(), 0f);
        WebView body = details.findViewById(R.id.txt_body);
        // The body goes into the WebView through loadDataWithBaseURL with extra markup around it,
        // so only containment of the paragraph is checked.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<p>Body text of sample news one.</p>"));

        // The heart flags and unflags the article on the server and shows the new state.
        final ImageView heart = details.findViewById(R.id.landscape);
        // The starting state is read from the server, so the loop passes whatever the flag was,
        // and the second pass restores it. With "No" first: the plain heart shows, one tap, wait
        // for the pink one, the server says "Yes"; the next pass reverses that.
        for (int tap = 0; tap < 2; tap++) {
            final boolean was = "Yes".equalsIgnoreCase(flaggedOnServer("101"));
            assertEquals(was ? R.drawable.ic_fev_big_pink : R.drawable.ic_fev_big, icon(heart));
            heart.performClick();
            // The request is asynchronous, so the icon is awaited before the server is asked
            // again.
            Backend.await(() -> icon(heart) == (was ? R.drawable.ic_fev_big : R.drawable.ic_fev_big_pink));
            assertEquals(was ? "No" : "Yes", flaggedOnServer("101"));
        }

        details.findViewById(R.id.rl_nightmode).performClick();
        assertEquals(Color.BLACK, ((ColorDrawable) details.findViewById(R.id.scroll).getBackground()).getColor());

        details.findViewById(R.id.rl_fontsize).performClick();
        assertEquals(View.VISIBLE, details.sk_text_seek.getVisibility());
        int size = details.sk_text_seek.getProgress();
        details.findViewById(R.id.sk_text_plus).performClick();
        // Plus raises the seek bar by 2 and minus lowers it by the same step, and the title's text
        // size follows the seek bar.
        assertEquals(size + 2, details.sk_text_seek.getProgress());
        float bigger = ((TextView) details.findViewById(R.id.txt_news_title)).getTextSize();
        details.findViewById(R.id.sk_text_minus).performClick();
        assertEquals(size, details.sk_text_seek.getProgress());
        assertTrue(((TextView) details.findViewById(R.id.txt_news_title)).getTextSize() < bigger);

        // Listen reads the body aloud; a second tap stops it. Listening twice leaves no wake lock behind.
        details.findViewById(R.id.rl_listn).performClick();
        // The reader created by the first Listen tap.
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("Body text of sample news one.", shadowOf(speech).getLastSpokenText().trim());
        details.findViewById(R.id.rl_listn).performClick();
        assertTrue(shadowOf(speech).isStopped());
        // The third tap starts reading again, so the activity is torn down while speech is
        // running.
        details.findViewById(R.id.rl_listn).performClick();

        details.findViewById(R.id.rl_share).performClick();
        // Share starts a chooser, and the mail intent it offers is carried in EXTRA_INTENT.
        Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Sample news one", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail text starts with the article's node link, then a line break, then the body as
        // plain text.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://localhost:8443/node/101\nBody text of sample news one."));

        // Drives the activity through pause, stop and destroy so the wake-lock check sees the
        // state after teardown.
        controller.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void heartAsksLoggedOutUsersToLogInAndReportsALostSession() throws Exception {
        CouncelNewsDetails details = openArticle(false).get();
        details.findViewById(R.id.landscape).performClick();
        // Logged out, the heart raises a login prompt instead of calling the server.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to login?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // Accepting the prompt starts LoginActivity and finishes the article.
        assertTrue(details.isFinishing());

        Backend.login(context, "test.patient@example.com", "Patient@123");
        // A session id the server does not recognise, so the flag call is refused.
        AndroidUtility.saveInSharedPref(context, "ended-session", context.getString(R.string.session_id));
        // Rebuilt from the saved intent, so the list does not have to be opened again.
        details = Robolectric.buildActivity(CouncelNewsDetails.class, opened).setup().get();
        final ImageView heart = details.findViewById(R.id.landscape);
        int before = icon(heart);
        heart.performClick();
        Backend.await(() -> ShadowToast.showedToast("User is not logged in."));
        // The refused call leaves the heart's icon as it was.
        assertEquals(before, icon(heart));
    }

    /** Opens "Sample news one" from the Counsel News list, as a user does. */
    private ActivityController<CouncelNewsDetails> openArticle(boolean loggedIn) throws Exception {
        Backend.start();
        if (loggedIn) {
            Backend.login(context, "test.patient@example.com", "Patient@123");
        }
        // Waits for all four sample items before tapping the first card, then checks that the
        // started intent targets the article screen. The controller is returned after setup so the
        // caller can drive later lifecycle steps.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        final RecyclerView list = CounselNewsFragmentTest.openNews(dashboard);
        Backend.await(() -> CounselNewsFragmentTest.titles(list).size() == 4);
        list.getChildAt(0).performClick();
        opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CouncelNewsDetails.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(CouncelNewsDetails.class, opened).setup();
    }

    /**
     * Fetches the full news listing with a fresh task under the current session and returns the
     * item's flagged value, which the test compares with "Yes" and "No". It returns null when the
     * nid is absent, and also after onFailure(), which ends the wait with the list still empty;
     * onFailure(String) does not set done.
     */
    private String flaggedOnServer(String nid) throws Exception {
        final ArrayList<CounselNewsModel> news = new ArrayList<>();
        final boolean[] done = {false};
        CounselNewsAsyncTask task = new CounselNewsAsyncTask(context, AndroidUtility.getUrl(context, R.string.methode_all_news));
        task.setOnTaskListener(new AsynTaskListener() {
            public void onSuccess(Object result, String response) {
                news.addAll((ArrayList<CounselNewsModel>) result);
                done[0] = true;
            }

            public void onSuccess() {
            }

            public void onFailure() {
                done[0] = true;
            }

            public void onFailure(String message) {
            }
        });
        task.executeAsyn();
        Backend.await(() -> done[0]);
        for (CounselNewsModel item : news) {
            if (item.getNid().equals(nid)) {
                return item.getFlagged();
            }
        }
        return null;
    }

    /**
     * Resource id the drawable was created from, so icon checks compare resources rather than
     * drawable instances.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String text(CouncelNewsDetails details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }
}
