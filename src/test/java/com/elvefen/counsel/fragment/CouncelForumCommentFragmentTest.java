/*
 * Logs in as the patient, creates one uniquely named forum on the server and opens the forum list
 * with the disclaimer flag cleared, then taps that forum to reach its comment fragment. It checks
 * the empty discussion list, the toast for an empty send, a padded post that is stored trimmed
 * with the input cleared, and a post made with a replaced session id that shows the generic HTTP
 * message and hides the loader.
 */
package com.elvefen.counsel.fragment;

import static com.elvefen.counsel.fragment.ForumTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.models.CommentListModel;
import com.elvefen.counsel.utility.AndroidUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouncelForumCommentFragmentTest {

    @Test
    public void aForumShowsItsDiscussionsAndAPostedOneJoinsThem() throws Exception {
        Backend.login(context(), ForumTestSupport.PATIENT, "Patient@123");
        // The nanoTime suffix keeps the name unique on a shared server; createForums appends the
        // index, so the single forum is forum + 0.
        String forum = "Forum " + System.nanoTime() + " #";
        ForumTestSupport.createForums(forum, 1);
        // Cleared so no disclaimer dialog covers the list.
        AndroidUtility.isDisclaimer_Foram = false;
        ListView forums = ForumTestSupport.openForums();
        Dashboard dashboard = (Dashboard) forums.getContext();
        Backend.await(() -> ForumTestSupport.names(forums).contains(forum + 0));
        // The row is found by name because other forums on the server may come before it.
        int row = ForumTestSupport.names(forums).indexOf(forum + 0);
        forums.performItemClick(forums.getAdapter().getView(row, null, forums), row, row);
        ForumTestSupport.idle(0);

        assertTrue(ForumTestSupport.shown(dashboard) instanceof CouncelForumCommentFragment);
        assertEquals("About " + forum + 0, ((TextView) dashboard.findViewById(R.id.txt_technology)).getText().toString());
        ListView discussions = (ListView) dashboard.findViewById(R.id.lvComments);
        Backend.await(() -> discussions.getAdapter() != null);
        assertEquals(0, discussions.getAdapter().getCount());

        dashboard.findViewById(R.id.ivSend).performClick();
        assertEquals(context().getString(R.string.type_comment_error), ShadowToast.getTextOfLatestToast());
        ForumTestSupport.idle(3000);
        ((EditText) dashboard.findViewById(R.id.et_comment)).setText(" Which tests come first? ");
        dashboard.findViewById(R.id.ivSend).performClick();
        String posted = context().getString(R.string.forum_success_message);
        // Waits for both the success toast and the new row, since the toast alone can arrive
        // before the list is reloaded.
        Backend.await(() -> posted.equals(ShadowToast.getTextOfLatestToast()) && discussions.getAdapter().getCount() == 1);
        // The posted text had a leading and a trailing space, and the stored title has neither.
        assertEquals("Which tests come first?", ((CommentListModel) discussions.getAdapter().getItem(0)).getTitle());
        assertEquals("", ((EditText) dashboard.findViewById(R.id.et_comment)).getText().toString());

        // A post the server refuses, here for a session it has ended, takes the loader down with a message.
        ForumTestSupport.idle(3000);
        // Overwrites the stored session id with one the server does not know, so the next post is
        // refused.
        AndroidUtility.saveInSharedPref(context(), "ended-session", context().getString(R.string.session_id));
        ((EditText) dashboard.findViewById(R.id.et_comment)).setText("Is this one kept?");
        dashboard.findViewById(R.id.ivSend).performClick();
        String failed = context().getString(R.string.http_others);
        Backend.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // The loader is hidden again after the failure.
        assertEquals(View.GONE, dashboard.findViewById(R.id.progress).getVisibility());
    }
}
