/*
 * Runs two forum-list tests as the doctor account. The first creates eleven tagged forums, answers
 * the disclaimer, and checks that the first page holds ten rows, newest first, and that paging
 * reaches the rest. It then reopens the list and expects no new disclaimer. The second checks the
 * new-forum dialog's field validation, and that the created forum heads the reloaded list and
 * stays there after its own drawer row is tapped.
 */
package com.elvefen.counsel.fragment;

import static com.elvefen.counsel.fragment.ForumTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import android.widget.TextView;
import com.elvefen.counsel.Backend;
import com.elvefen.counsel.R;
import com.elvefen.counsel.activity.Dashboard;
import com.elvefen.counsel.activity.DashboardTest;
import com.elvefen.counsel.utility.AndroidUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CounselForumFragmentTest {

    @Test
    public void forumsComePageByPageAfterADisclaimerShownOncePerProcess() throws Exception {
        Backend.login(context(), ForumTestSupport.DOCTOR, "Doctor@123");
        String tag = "Forum " + System.nanoTime() + " #";
        // Eleven forums, tag + 0 to tag + 10, which is one more than the first page holds.
        ForumTestSupport.createForums(tag, 11);
        // Set so the disclaimer is due when the list opens.
        AndroidUtility.isDisclaimer_Foram = true;

        ListView list = ForumTestSupport.openForums();
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        assertEquals(context().getString(R.string.disclaimer_text),
                ((TextView) disclaimer.findViewById(R.id.disclaimer_text)).getText().toString());
        disclaimer.findViewById(R.id.tv_submit).performClick();
        Backend.await(() -> ForumTestSupport.rows(list).size() == 10);
        // Newest first: the last created, tag + 10, is row 0, and after paging tag + 0 is row 10,
        // with older forums such as the sample one after it.
        assertEquals(tag + 10, ForumTestSupport.names(list).get(0));
        // New forums have no comments, so their count is "0".
        assertEquals("0", ForumTestSupport.rows(list).get(0).getCount());
        ForumTestSupport.pageToTheEnd(list);
        assertEquals(tag + 0, ForumTestSupport.names(list).get(10));
        assertTrue(ForumTestSupport.names(list).contains("Sample forum one"));

        ListView again = ForumTestSupport.openForums();
        Backend.await(() -> ForumTestSupport.rows(again).size() >= 10);
        // The same dialog instance means reopening raised no new disclaimer.
        assertSame(disclaimer, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theNewForumDialogChecksItsFieldsAndTheListReloadsWithTheNewForum() throws Exception {
        Backend.login(context(), ForumTestSupport.DOCTOR, "Doctor@123");
        AndroidUtility.isDisclaimer_Foram = false;
        ListView list = ForumTestSupport.openForums();
        Backend.await(() -> ForumTestSupport.rows(list).size() > 0);
        ((View) list.getParent()).findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.activity_login_edtxt_user_name);
        EditText description = (EditText) dialog.findViewById(R.id.activity_login_edtxt_description);
        View submit = dialog.findViewById(R.id.tv_submit);

        // A name of spaces counts as empty, so the check trims before testing.
        name.setText("  ");
        submit.performClick();
        assertEquals("Please enter topic name", ShadowToast.getTextOfLatestToast());
        String forum = "Second opinions " + System.nanoTime();
        name.setText(forum);
        submit.performClick();
        // The fields are checked in order: the description message appears only once the name
        // passes.
        assertEquals("Please enter description", ShadowToast.getTextOfLatestToast());
        description.setText("When to ask for one");
        submit.performClick();
        String posted = context().getString(R.string.topics_post_success_message);
        Backend.await(() -> posted.equals(ShadowToast.getTextOfLatestToast())
                && ForumTestSupport.names(list).contains(forum));
        assertEquals(forum, ForumTestSupport.names(list).get(0));
        assertEquals("When to ask for one", ForumTestSupport.rows(list).get(0).getDescription());
        // The dialog closes on success.
        assertFalse(dialog.isShowing());

        // Tapping the forum's own drawer row keeps the forums listed.
        DashboardTest.row((Dashboard) list.getContext(), ForumTestSupport.COUNSEL_FORUM);
        assertEquals(forum, ForumTestSupport.names(list).get(0));
    }
}
