package com.ss.android.application.article.subscribe;

import static backend.Await.await;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SubscribeCategoryListActivityTest {

    /** The source tile of that name in the categories' grids, or null. */
    private static View tile(RecyclerView categories, String name) {
        for (int i = 0; i < categories.getChildCount(); i++) {
            RecyclerView grid = categories.getChildAt(i).findViewById(R.id.subscribe_source_grid);
            for (int j = 0; grid != null && j < grid.getChildCount(); j++) {
                TextView title = grid.getChildAt(j).findViewById(R.id.subscribe_source_title);
                if (name.contentEquals(title.getText())) {
                    return grid.getChildAt(j);
                }
            }
        }
        return null;
    }

    @Test
    public void categoriesShowTheSourcesAndTheToggleFollowsOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeCategoryListActivity.class);
        SubscribeCategoryListActivity page = Robolectric.buildActivity(SubscribeCategoryListActivity.class, intent).setup().get();
        RecyclerView categories = page.findViewById(R.id.recycler_view_categories);
        await(() -> tile(categories, "Sports Now") != null && tile(categories, "Quiet Notes") != null);

        tile(categories, "Sports Now").findViewById(R.id.subscribe_source_follow_status).performClick();
        await(() -> FollowManager.getInstance().isFollowing(102));
        assertTrue(((Set<?>) BackendServer.start().state.get("follow.following")).contains(102L));
    }
}
