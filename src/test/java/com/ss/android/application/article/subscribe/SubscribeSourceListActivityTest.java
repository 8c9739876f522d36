/*
 * Checks the followers list opened from a profile: it shows the backend's followers with their
 * follow state, counts unnamed followers in a footer, follows through sign-in, and opens a profile
 * from a row. ProfileNavigator.openFollowers starts the list from a profile model parsed from
 * JSON, and the intent is taken from the application's started activities. The follow button's
 * click starts sign-in for a result; after RESULT_OK comes back, the button's text becomes the
 * following string and the backend records the follow. A row click then starts a profile intent
 * carrying that source's id.
 */
package com.ss.android.application.article.subscribe;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.nativeprofile.ProfileNavigator;
import com.ss.android.application.social.TopBuzzSignInActivity;
import com.ss.android.article.whatshot.R;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.utils.GsonProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SubscribeSourceListActivityTest {

    /**
     * Returns the first laid-out row whose title equals the name. Rows without a title view are
     * skipped.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title_txt);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The footer is read from the last laid-out child; with no children, the result is the empty
     * string.
     */
    private static String footer(RecyclerView list) {
        View last = list.getChildAt(list.getChildCount() - 1);
        return last == null ? "" : ((TextView) last.findViewById(R.id.desc_txt)).getText().toString();
    }

    @Test
    public void followersFromTheProfileListTheBackendsFollowersWithTheirFollowStateAndARowOpensTheProfile() throws Exception {
        AppCompatActivity profilePage = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The model gives user id 1001 and 10 anonymous followers. Those 10 are the followers the
        // footer counts below.
        ProfileInfoModel me = GsonProvider.getGson().fromJson("{\"user_id\":1001,\"name\":\"Maya Rao\",\"anonymous_followers\":10}", ProfileInfoModel.class);
        ProfileNavigator.openFollowers(profilePage, me);
        // openFollowers starts the list through the profile page, so the intent is read from the
        // application's started-activity queue.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SubscribeSourceListActivity page = Robolectric.buildActivity(SubscribeSourceListActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        await(() -> row(list, "Sports Now") != null && row(list, "Quiet Notes") != null);
        // Before following, the button shows the follow string.
        assertEquals(page.getString(R.string.subscribe_follow),
                ((TextView) row(list, "Sports Now").findViewById(R.id.follow_btn)).getText().toString());

        // the footer counts the followers the list does not name
        await(() -> footer(list).contains("10 more users follow Maya Rao"));

        // signed out, the follow button asks for sign-in first and follows after it
        View follow = row(list, "Sports Now").findViewById(R.id.follow_btn);
        // The button must be both on screen and enabled, or performClick would not exercise a real
        // user tap.
        assertTrue(follow.isShown() && follow.isEnabled());
        follow.performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(TopBuzzSignInActivity.class.getName(), page.getPackageManager().resolveActivity(signIn.intent, 0).activityInfo.name);
        TopBuzzSignInActivity screen = Robolectric.buildActivity(TopBuzzSignInActivity.class, new Intent(signIn.intent)).setup().get();
        ((ViewGroup) screen.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
        await(screen::isFinishing);
        // The RESULT_OK return for the same intent is what lets the held-back follow go to the
        // backend.
        shadowOf(page).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        // The button text changing to the following string shows the follow completed on the list
        // side; the next line checks the backend side.
        await(() -> page.getString(R.string.subscribe_following).contentEquals(
                ((TextView) row(list, "Sports Now").findViewById(R.id.follow_btn)).getText()));
        assertTrue(((java.util.Set<?>) BackendServer.start().state.get("follow.following")).contains(102L));
        // Idling 400 ms of main-looper time lets delayed work run before the leftover started
        // intent is taken off the queue.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        shadowOf(page).getNextStartedActivity(); // the sign-in screen's, taken above for its result

        row(list, "Sports Now").performClick();
        // peek leaves the intent queued, so the next line still gets it.
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertNotNull(profile.getComponent());
        // The profile intent carries the followed source's id, 102. A missing extra would read as
        // -1.
        assertEquals(102L, profile.getLongExtra("user_id", -1));
    }
}
