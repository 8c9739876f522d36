/*
 * Checks the source-category screen: it lists the backend's sources in grids, and a source's
 * follow toggle, tapped while signed out, goes through sign-in before following. The tile helper
 * finds a source by title across the category rows' grids. The following helper reads the
 * backend's record of followed ids. The test taps the toggle, builds the sign-in screen from the
 * started intent, taps a platform, and returns RESULT_OK to the page. It then waits until
 * FollowManager and the backend both show the source as followed.
 */
package com.ss.android.application.article.subscribe;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.ss.android.application.social.TopBuzzSignInActivity;
import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SubscribeCategoryListActivityTest {

    /** The source tile of that name in the categories' grids, or null. */
    private static View tile(RecyclerView categories, String name) {
        for (int i = 0; i < categories.getChildCount(); i++) {
            RecyclerView grid = categories.getChildAt(i).findViewById(R.id.subscribe_source_grid);
            // A row without a source grid is skipped, because the null check ends the inner loop
            // at once.
            for (int j = 0; grid != null && j < grid.getChildCount(); j++) {
                TextView title = grid.getChildAt(j).findViewById(R.id.subscribe_source_title);
                // contentEquals compares against the CharSequence from the TextView without
                // building a String first.
                if (name.contentEquals(title.getText())) {
                    return grid.getChildAt(j);
                }
            }
        }
        return null;
    }

    private static Set<?> following() {
        // The backend has no entry until something is followed, so an empty set stands in and
        // contains checks still work.
        Object ids = BackendServer.start().state.get("follow.following");
        return ids == null ? java.util.Collections.emptySet() : (Set<?>) ids;
    }

    @Test
    public void categoriesShowTheSourcesAndTheToggleFollowsOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeCategoryListActivity.class);
        SubscribeCategoryListActivity page = Robolectric.buildActivity(SubscribeCategoryListActivity.class, intent).setup().get();
        RecyclerView categories = page.findViewById(R.id.recycler_view_categories);
        await(() -> tile(categories, "Sports Now") != null && tile(categories, "Quiet Notes") != null);

        // signed out, the toggle asks for sign-in first and follows after it
        View toggle = tile(categories, "Sports Now").findViewById(R.id.subscribe_source_follow_status);
        assertTrue(toggle.isShown() && toggle.isEnabled());
        toggle.performClick();
        // The toggle starts sign-in for a result; the returned record holds the intent later
        // passed back to receiveResult.
        ShadowActivity.IntentForResult signIn = shadowOf(page).getNextStartedActivityForResult();
        // The target is checked through the package manager's resolution of the intent rather than
        // by reading the intent's component.
        assertEquals(TopBuzzSignInActivity.class.getName(), page.getPackageManager().resolveActivity(signIn.intent, 0).activityInfo.name);
        // Nothing has been followed yet, because the follow waits for sign-in to return.
        assertFalse(following().contains(102L));
        TopBuzzSignInActivity screen = Robolectric.buildActivity(TopBuzzSignInActivity.class, new Intent(signIn.intent)).setup().get();
        ((ViewGroup) screen.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
        await(screen::isFinishing);
        // Delivering the result for the same intent lets the page carry out the follow it held
        // back.
        shadowOf(page).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        await(() -> FollowManager.getInstance().isFollowing(102));
        assertTrue(following().contains(102L));
        // The tile is looked up again because the list may have rebound its views. After
        // following, the toggle is no longer clickable.
        assertFalse(tile(categories, "Sports Now").findViewById(R.id.subscribe_source_follow_status).isClickable());
    }
}
