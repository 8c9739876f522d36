package com.ss.android.application.article.liked;

import static backend.Await.awaitAdvancingClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.ss.android.application.app.nativeprofile.BottomMeTabProfileNavigationView;
import com.ss.android.article.whatshot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LikedArticleFragmentTest {
    @Test
    public void likedFromTheMeMenuListsTheLikedArticles() throws Exception {
        AppCompatActivity me = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BottomMeTabProfileNavigationView menu = new BottomMeTabProfileNavigationView(me);
        me.setContentView(menu);
        menu.findViewById(R.id.bottom_tab_native_profile_menu_item_likes).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LikedActivity.class.getName(), intent.getComponent().getClassName());

        LikedActivity page = Robolectric.buildActivity(LikedActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.feed_recycler_view);
        awaitAdvancingClock(() -> list.getAdapter().getItemCount() > 1);
    }

    @Test
    public void editModeUnlikesTheSelectedRow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LikedActivity.class);
        LikedActivity page = Robolectric.buildActivity(LikedActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.feed_recycler_view);
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() <= 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        int before = list.getAdapter().getItemCount();

        assertTrue(shadowOf(page).clickMenuItem(R.id.list_edit_button));
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        page.findViewById(R.id.bottom_delete).performClick();
        assertEquals(before - 1, list.getAdapter().getItemCount());
        for (int i = 0; i < 1000 && !String.valueOf(BackendServer.start().state.get("detail.item.actions")).contains("undigg"); i++) {
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(BackendServer.start().state.get("detail.item.actions")).contains("\"undigg\""));
    }
}
