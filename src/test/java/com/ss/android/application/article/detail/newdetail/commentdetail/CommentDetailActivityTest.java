/*
 * Opens a comment detail page through the app's link router and checks it against the backend. The
 * comment and its replies are shown, and a like made under forced sign-in is sent only after the
 * sign-in dialog completes. A report reaches the backend with the reason picked from the list.
 * Settings are changed in the backend's data and reloaded before the link opens, so the page sees
 * them.
 */
package com.ss.android.application.article.detail.newdetail.commentdetail;

import static com.ss.android.application.commentbusiness.comment.list.list.view.CommentListFragmentTest.shows;
import static backend.Await.await;
import static com.ss.android.application.article.detail.newdetail.fragment.CommentPanelFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.social.SigninDialog;
import com.ss.android.article.whatshot.R;

import com.ss.android.application.app.schema.SchemeRouter;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {
    /** The comment detail link shows the comment and its replies; where settings ask for sign-in, a like is sent after it; a report is sent with its reason. */
    @Test
    @SuppressWarnings("unchecked")
    public void theCommentDetailLinkShowsTheCommentWithItsReplies() throws Exception {
        boolean[] started = {false};
        // Waits until the app core calls this listener before the backend and settings are
        // touched.
        AppCore.getInstance().addListener(() -> started[0] = true);
        await(() -> started[0]);
        BackendServer server = BackendServer.start();
        // Turns on the community version and forced sign-in in the backend's app settings; join
        // blocks until the app has loaded them.
        JsonObject settings = server.data("network").getAsJsonObject("settings").getAsJsonObject("app");
        settings.addProperty("is_community_version", true);
        settings.addProperty("is_force_signin_when_action", true);
        AppCore.getInstance().loadSettings(RuntimeEnvironment.getApplication()).join();
        SchemeRouter.getInstance().openScheme(RuntimeEnvironment.getApplication(),
                "sslocal://comment_detail?group_id=7001&item_id=7001&comment_id=5001", new EventParamHelper("test"));
        // The router starts the activity from the application context, so its intent is read from
        // the application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        // Polls up to 2000 times at 10 ms, about 20 s, idling the main looper each time so posted
        // UI work runs.
        for (int i = 0; i < 2000 && !shows(root, "Agreed, well put."); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(root, "Great summary, thanks for the"));
        assertTrue(shows(root, "Agreed, well put."));
        assertTrue(shows(root, "2 replies"));

        // another user's comment offers its report action, labelled
        assertTrue(shows(row(root, "Great summary, thanks for the"), "Report"));
        View like = row(root, "Great summary, thanks for the").findViewById(R.id.dig_view);
        assertTrue(like.isShown() && like.isEnabled());
        like.performClick();
        // With forced sign-in, the like opens the sign-in dialog instead of being sent at once.
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn instanceof SigninDialog && signIn.isShowing());
        JsonArray likers = ((JsonObject) server.state.get("comments.diggs")).getAsJsonArray("5001");
        // The backend still holds 3 likers of comment 5001, so the like has not been sent yet.
        assertEquals(3, likers.size());
        ((ViewGroup) signIn.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
        // Picking the second sign-in platform signs in, after which the held like arrives as a
        // fourth liker, user 1001.
        await(() -> likers.size() == 4);
        assertEquals(1001, likers.get(3).getAsJsonObject().get("user_id").getAsLong());

        // the report action opens the reasons; the chosen one reaches the backend
        View report = row(root, "Great summary, thanks for the").findViewById(R.id.report);
        assertTrue(report.isShown() && report.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the row drops a tap within 0.5 s of the like
        report.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView reasons = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        View abuse = row(reasons, "Abuse or harassment");
        assertTrue(abuse.isShown() && abuse.isEnabled());
        // The tapped row's position is its index among the list's children.
        reasons.performItemClick(abuse, reasons.indexOfChild(abuse), 0);
        List<JsonObject> reports = (List<JsonObject>) server.state.get("reports");
        // The report is sent after the tap returns, so the test waits for the backend to record it
        // before reading the first entry.
        await(() -> !reports.isEmpty());
        assertEquals(5001, reports.get(0).get("id").getAsLong());
        assertEquals("Abuse or harassment", reports.get(0).get("reason").getAsString());
    }
}
