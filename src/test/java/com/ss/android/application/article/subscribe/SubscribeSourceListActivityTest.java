package com.ss.android.application.article.subscribe;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.nativeprofile.ProfileNavigator;
import com.ss.android.article.whatshot.R;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.utils.GsonProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubscribeSourceListActivityTest {

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title_txt);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void followersFromTheProfileListTheBackendsFollowersWithTheirFollowStateAndARowOpensTheProfile() throws Exception {
        AppCompatActivity profilePage = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ProfileInfoModel me = GsonProvider.getGson().fromJson("{\"user_id\":1001,\"name\":\"Maya Rao\"}", ProfileInfoModel.class);
        ProfileNavigator.openFollowers(profilePage, me);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SubscribeSourceListActivity page = Robolectric.buildActivity(SubscribeSourceListActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        await(() -> row(list, "Sports Now") != null && row(list, "Quiet Notes") != null);
        assertEquals(page.getString(R.string.subscribe_follow),
                ((TextView) row(list, "Sports Now").findViewById(R.id.follow_btn)).getText().toString());

        row(list, "Sports Now").performClick();
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertNotNull(profile.getComponent());
        assertEquals(102L, profile.getLongExtra("user_id", -1));
    }
}
