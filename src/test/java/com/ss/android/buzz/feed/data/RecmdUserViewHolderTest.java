/*
 * Signs in against the in-process backend, opens a profile, expands its recommended users and
 * follows two users from their cards. The first follow must be recorded in the backend's following
 * set. The second ends with a request-sent toast and a button that stays enabled. card finds a
 * laid-out card by its name text. Clock-advancing waits drive the main looper between steps.
 */
package com.ss.android.buzz.feed.data;

import static backend.Await.awaitAdvancingClock;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.AppStart;
import backend.BackendServer;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.nativeprofile.NativeProfileActivity;
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher;
import com.ss.android.application.article.subscribe.FollowManager;
import com.ss.android.application.social.AccountActivity;
import com.ss.android.application.social.TopBuzzSignInActivity;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RecmdUserViewHolderTest {

    /**
     * Only the recycler's attached children are scanned, so a card scrolled out of view, or a
     * missing recycler, gives null.
     */
    private static View card(Activity profile, String name) {
        RecyclerView users = profile.findViewById(R.id.multi_item_recycleview);
        for (int i = 0; users != null && i < users.getChildCount(); i++) {
            TextView title = users.getChildAt(i).findViewById(R.id.buzz_recmd_user_name);
            if (title != null && name.contentEquals(title.getText())) {
                return users.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aRecommendedUserOnAProfileIsFollowedFromItsCard() throws Exception {
        BackendServer.start();
        Activity host = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TopBuzzSignInActivity.launch(host, new EventParamHelper(), "follow", null);
        Activity signIn = Robolectric.buildActivity(TopBuzzSignInActivity.class,
                new Intent(shadowOf(host).getNextStartedActivity())).setup().get();
        ((ViewGroup) signIn.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
        // Waits until the session is logged in and sign-in has finished, so the follow requests
        // below run as this account.
        awaitAdvancingClock(() -> AccountSession.getInstance().isLoggedIn() && signIn.isFinishing());

        AppStart.bindUploadService();
        ProfileEntryLauncher.getInstance().openProfileByUser(RuntimeEnvironment.getApplication(), 2003, "", "Ana",
                "avatar", "feed", new EventParamHelper());
        // The profile of user 2003 is built from the intent that openProfileByUser started on the
        // application.
        Activity profile = Robolectric.buildActivity(NativeProfileActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TextView name = profile.findViewById(R.id.profile_name);
        // A non-empty name shows that the profile data has loaded before the arrow is tapped.
        awaitAdvancingClock(() -> name.length() > 0);

        // a tap soon after another is dropped: the user taps the arrow a moment later
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        profile.findViewById(R.id.profile_follow_arrow_background).performClick();
        awaitAdvancingClock(() -> card(profile, "Sports Now") != null);
        // Another second of looper time keeps the card tap from being dropped as too close to the
        // arrow tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        card(profile, "Sports Now").findViewById(R.id.buzz_recmd_user_follow_view).performClick();
        awaitAdvancingClock(() -> FollowManager.getInstance().isFollowing(102));
        // The backend's following set holds Long values, so 102L is checked; an int 102 would not
        // match.
        assertTrue(((Set<?>) BackendServer.start().state.get("follow.following")).contains(102L));

        // the user swipes the row of cards to its end; a follow request to the private account leaves its
        // button to tap again
        awaitAdvancingClock(() -> {
            // Each round re-finds the recycler and scrolls to its last adapter position, since
            // loading can lengthen the list. It stops once the card is laid out.
            RecyclerView users = profile.findViewById(R.id.multi_item_recycleview);
            users.scrollToPosition(users.getAdapter().getItemCount() - 1);
            return card(profile, "Quiet Notes") != null;
        });
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View follow = card(profile, "Quiet Notes").findViewById(R.id.buzz_recmd_user_follow_view);
        assertTrue(follow.isShown() && follow.isEnabled());
        follow.performClick();
        awaitAdvancingClock(() -> "Follow request sent".equals(ShadowToast.getTextOfLatestToast()));
        // The card is looked up again after the request, since its row may have been rebound, and
        // its button must still be enabled.
        assertTrue(card(profile, "Quiet Notes").findViewById(R.id.buzz_recmd_user_follow_view).isEnabled());
    }
}
