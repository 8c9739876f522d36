/*
 * Opens LikeListFragment2 for comment 5001 in group 7001 against the BackendServer. The test waits
 * for the list of people who liked the comment to fill, then checks the first name and the title.
 * Tapping a row must start an activity.
 */
package com.ss.android.application.commentbusiness.likelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.article.whatshot.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LikeListFragment2Test {
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void listsWhoLikedTheCommentAndOpensTheirProfile() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CommentItem comment = new CommentItem();
        comment.mId = 5001;
        comment.mGroupId = 7001;
        comment.mDiggCount = 3;
        // Adds the fragment to the activity's content view.
        LikeListFragment2 fragment = LikeListFragment2.show(comment, activity.getSupportFragmentManager(), android.R.id.content);
        // Runs the pending transaction so the fragment's view exists before it is read.
        activity.getSupportFragmentManager().executePendingTransactions();
        RecyclerView list = fragment.getView().findViewById(R.id.comment_list);
        // Polls for at most 2000 rounds of 10 ms until three rows are laid out.
        for (int i = 0; i < 2000 && list.getChildCount() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getChildCount());
        assertEquals("Ben Okoro", ((TextView) list.getChildAt(0).findViewById(R.id.ss_user)).getText().toString());
        assertEquals("3 likes", ((TextView) fragment.getView().findViewById(R.id.title_text)).getText().toString());

        list.getChildAt(1).performClick();
        // The tap must have started another activity.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}
