package com.ss.android.application.article.favor;

import static backend.Await.awaitAdvancingClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.google.gson.JsonObject;

import com.ss.android.application.app.nativeprofile.BottomMeTabProfileNavigationView;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteArticleFragmentTest {
    @Test
    public void savedFromTheMeMenuListsTheSavedArticles() throws Exception {
        AppCompatActivity me = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BottomMeTabProfileNavigationView menu = new BottomMeTabProfileNavigationView(me);
        me.setContentView(menu);
        menu.findViewById(R.id.bottom_tab_native_profile_menu_item_saved).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), intent.getComponent().getClassName());

        FavoriteActivity page = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.feed_recycler_view);
        awaitAdvancingClock(() -> list.getAdapter().getItemCount() > 1);
    }

    @Test
    public void editModeUnfavouritesTheSelectedRow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class);
        FavoriteActivity page = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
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
        for (int i = 0; i < 1000 && !String.valueOf(BackendServer.start().state.get("detail.item.actions")).contains("unfavorite"); i++) {
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(BackendServer.start().state.get("detail.item.actions")).contains("\"unfavorite\""));
    }

    @Test
    public void anArticleSavedOnItsDetailPageIsListedAndStaysGoneOnceUnsaved() throws Exception {
        ArticleDetailLauncher.INSTANCE.launch(RuntimeEnvironment.getApplication(), 6001L, 6001L, 1, 0L, 0, false, "",
                new EventParamHelper("test"));
        Intent detailIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewDetailActivity detail = Robolectric.buildActivity(NewDetailActivity.class, detailIntent).setup().get();
        awaitAdvancingClock(() -> detail.findViewById(R.id.action_favor) != null);
        detail.findViewById(R.id.action_favor).performClick();
        awaitAdvancingClock(() -> sent("favorite"));

        RecyclerView list = openSaved();
        int before = list.getAdapter().getItemCount();
        assertTrue(texts(list.getChildAt(0)).contains("City Desk"));
        assertTrue(shadowOf((FavoriteActivity) list.getContext()).clickMenuItem(R.id.list_edit_button));
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        ((FavoriteActivity) list.getContext()).findViewById(R.id.bottom_delete).performClick();
        awaitAdvancingClock(() -> sent("unfavorite"));

        RecyclerView reloaded = openSaved();
        assertEquals(before - 1, reloaded.getAdapter().getItemCount());
        assertFalse(texts(reloaded).contains("City Desk"));
    }

    private static RecyclerView openSaved() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class);
        FavoriteActivity page = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.feed_recycler_view);
        awaitAdvancingClock(() -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    /** Whether the backend stored this action on the detail's article 6001. */
    @SuppressWarnings("unchecked")
    private static boolean sent(String action) {
        Object actions = BackendServer.start().state.get("detail.item.actions");
        return actions != null && ((List<JsonObject>) actions).stream().anyMatch(a ->
                a.get("group_id").getAsLong() == 6001L && a.get("action_type").getAsString().equals(action));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

}
