package com.ss.android.application.app.opinions.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Await;
import backend.BackendServer;
import com.ss.android.application.social.TopBuzzSignInActivity;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.opinions.init.OpinionHooksRegistry;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OpinionDetailActivityTest {
    @BeforeClass
    public static void backend() {
        BackendServer.start();
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void postOpenedByIdsIsFetchedAndShown() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OpinionHooksRegistry.INSTANCE.getHooks().openDetail(caller, new CellRef("", "", 0L, new Article(8801L, 8801L, 0)),
                new EventParamHelper("test"), false, 1, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // a start after the process was gone: no list is kept in memory, so the page fetches the post by its ids
        AppCore.getInstance().removeFeedState(1, intent.getStringExtra("article_list_data_key"));
        OpinionDetailActivity activity = Robolectric.buildActivity(OpinionDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 500 && !shows(root, "Sunset over the harbour"); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(shows(root, "Sunset over the harbour"));
        assertEquals("Maya Ortiz", ((TextView) activity.findViewById(R.id.opinion_detail_header)
                .findViewById(R.id.opinion_source_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.opinion_loading_layout).getVisibility());

        // follow from the post's header: sign-in first, then the follow reaches the server
        View follow = activity.findViewById(R.id.opinion_detail_header).findViewById(R.id.opinion_follow_btn);
        assertTrue(follow.isShown() && follow.isEnabled());
        follow.performClick();
        Intent signInIntent = shadowOf(activity).getNextStartedActivity();
        Activity signIn = Robolectric.buildActivity(TopBuzzSignInActivity.class, new Intent(signInIntent)).setup().get();
        ((ViewGroup) signIn.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
        Await.await(signIn::isFinishing);
        shadowOf(activity).receiveResult(signInIntent, Activity.RESULT_OK, null);
        BackendServer server = BackendServer.start();
        Await.await(() -> String.valueOf(server.state.get("follow.following")).contains("3101")
                && ((TextView) follow).getText().toString().equals(activity.getString(R.string.subscribe_following)));

        // like from the toolbar sends the item action
        View like = activity.findViewById(R.id.bottom_dig_img);
        assertTrue(like.isShown() && like.isEnabled());
        like.performClick();
        Await.await(() -> String.valueOf(server.state.get("detail.item.actions")).contains("\"digg\""));
        assertTrue(String.valueOf(server.state.get("detail.item.actions")).contains("8801"));

        // repost from the share sheet: @ suggestions while typing, then the repost reaches the server
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View share = activity.findViewById(R.id.action_share);
        assertTrue(share.isShown() && share.isEnabled());
        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.ss.android.application.article.share.RepostActionDialog sheet =
                (com.ss.android.application.article.share.RepostActionDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText input = sheet.findViewById(R.id.user_action_repost_input);
        assertTrue(input.isShown());
        input.setText("@Ma");
        input.setSelection(3);
        Await.awaitAdvancingClock(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != null
                && shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing()
                && shows(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), "Maya Ortiz"));
        input.setText("Great view");
        View repost = sheet.findViewById(R.id.user_action_repost);
        assertTrue(repost.isShown() && repost.isEnabled());
        repost.performClick();
        Await.await(() -> String.valueOf(server.state.get(backend.routes.ComposeRoutes.POSTS)).contains("Great view"));
    }

    /** A bad post id shows the detail's error view; its retry fetches the post again. */
    @Test
    public void aBadPostIdShowsTheErrorViewWithRetry() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OpinionHooksRegistry.INSTANCE.getHooks().openDetail(caller, new CellRef("", "", 0L, new Article(8899L, 8899L, 0)),
                new EventParamHelper("test"), false, 1, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        AppCore.getInstance().removeFeedState(1, intent.getStringExtra("article_list_data_key"));
        OpinionDetailActivity activity = Robolectric.buildActivity(OpinionDetailActivity.class, intent).setup().get();
        ViewGroup status = activity.findViewById(R.id.opinion_loading_layout);
        View error = status.getChildAt(1);
        for (int i = 0; i < 500 && !error.isShown(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(shows(status, activity.getString(R.string.network_error)) && error.isEnabled());
        error.performClick();
        assertTrue(status.getChildAt(0).isShown());
        for (int i = 0; i < 500 && !error.isShown(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(error.isShown());
    }
}
