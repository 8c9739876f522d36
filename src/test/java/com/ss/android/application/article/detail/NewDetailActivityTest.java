/*
 * Drives NewDetailActivity through ArticleDetailLauncher with articles from BackendServer. Each
 * test reads the intent that launch started and builds the activity from it. The tests cover the
 * title, related articles and tags (the tag opens search), the error view with retry, gallery
 * captions when the info request fails, and pages that are recreated or stopped while a request is
 * held. A final test posts and deletes comments from the feed and checks the toolbar's count.
 * Routes are swapped in through reflection on the server's routes map and put back in finally
 * blocks, so later tests see the normal answers.
 */
package com.ss.android.application.article.detail;

import static backend.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.search.view.SearchActivity;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.application.article.detail.newdetail.fragment.CommentPanelFragmentTest;
import com.ss.android.application.commentbusiness.comment.list.list.view.CommentListFragmentTest;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import backend.AppStart;
import backend.BackendServer;
import backend.Views;

@RunWith(RobolectricTestRunner.class)
public class NewDetailActivityTest {
    /**
     * Feed title of the article used by the comment-count test.
     */
    private static final String TRENCH = "Researchers map the deepest trench in the Atlantic";

    @Test
    public void launcherOpensTheDetailPageWithTheBackendsArticleAndItsTagOpensSearch() throws Exception {
        BackendServer.start();
        ArticleDetailLauncher.INSTANCE.launch(RuntimeEnvironment.getApplication(), 6001L, 6001L, 1, 0L, 0, false, "",
                new EventParamHelper("test"));
        // launch starts the activity from the application context, so the intent is read from the
        // application's shadow and not from an activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), intent.getComponent().getClassName());
        NewDetailActivity activity = Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
        // Polls up to 2000 × 10 ms until the related list has at least two rows, idling the main
        // looper so posted UI updates run.
        for (int i = 0; i < 2000 && (activity.findViewById(R.id.related_news) == null
                || ((ViewGroup) activity.findViewById(R.id.related_news)).getChildCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("River park opens to the public", ((TextView) activity.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("City Desk", ((TextView) activity.findViewById(R.id.detail_source)).getText().toString());
        // the source line drawn under the title
        android.graphics.Rect title = new android.graphics.Rect(), source = new android.graphics.Rect();
        // Both views must be drawn, with non-zero size, and the source must start at or below the
        // title's bottom edge.
        assertTrue(activity.findViewById(R.id.detail_title).getGlobalVisibleRect(title) && activity.findViewById(R.id.detail_source).getGlobalVisibleRect(source)
                && source.top >= title.bottom && source.width() > 0 && source.height() > 0);
        // the hosted detail page shows the article info's related articles and keyword tags
        ViewGroup related = activity.findViewById(R.id.related_news);
        assertEquals("Night match ends in a draw", ((TextView) related.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The first child of the keyword container is the tag's TextView.
        View tag = ((ViewGroup) activity.findViewById(R.id.relevant_keywords)).getChildAt(0);
        assertEquals("Parks", ((TextView) tag).getText().toString());
        // the tag's link (sslocal://topbuzz/search?keyword=Parks) opens the search for its word
        assertTrue(tag.isShown() && tag.isEnabled());
        tag.performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        // The search intent is resolved through the package manager, so the check holds whether or
        // not it names its component.
        assertEquals(SearchActivity.class.getName(), activity.getPackageManager().resolveActivity(search, 0).activityInfo.name);
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, search).create().start().get();
        // Lets the search page's posted work run so the WebView has loaded its URL.
        ShadowLooper.idleMainLooper();
        String loaded = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("/search_v2") && loaded.contains("query=Parks"));
    }

    /** A bad article id shows the detail's error view; its retry loads again. */
    @Test
    public void aBadArticleIdShowsTheErrorViewWithRetry() throws Exception {
        BackendServer.start();
        // 6999 is an id that the backend does not answer with an article.
        ArticleDetailLauncher.INSTANCE.launch(RuntimeEnvironment.getApplication(), 6999L, 6999L, 1, 0L, 0, false, "",
                new EventParamHelper("test"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewDetailActivity activity = Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
        ViewGroup status = activity.findViewById(R.id.detail_status_view);
        // The status view holds the loading view at child 0 and the error view at child 1.
        View error = status.getChildAt(1);
        await(error::isShown);
        assertEquals(activity.getString(R.string.network_error), ((TextView) error).getText().toString());
        assertTrue(error.isEnabled());
        error.performClick();
        // Retry shows the loading view at once; the second await checks that the failed reload
        // brings the error view back.
        assertTrue(status.getChildAt(0).isShown());
        await(error::isShown);
    }

    /** A gallery article whose info request fails still opens on the photos its detail brought. */
    @Test
    @SuppressWarnings("unchecked")
    public void aGalleryShowsItsPhotosWhenItsInfoFails() throws Exception {
        BackendServer server = BackendServer.start();
        // Keeps the real info handler so the finally block can put it back.
        BackendServer.Handler info = ((java.util.Map<String, BackendServer.Handler>) ReflectionHelpers.getField(server, "routes")).get("/article/info");
        server.route("/article/info", req -> new BackendServer.Response(500, "text/plain", new byte[0]));
        try {
            ArticleDetailLauncher.INSTANCE.launch(RuntimeEnvironment.getApplication(), 6004L, 6004L, 1, 0L, 0, false, "",
                    new EventParamHelper("test"));
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            NewDetailActivity activity = Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
            // Waits for either the caption or the error view, so a failure reaches the assertion
            // below instead of timing out.
            await(() -> activity.findViewById(R.id.description_txt) != null
                    && ((TextView) activity.findViewById(R.id.description_txt)).length() > 0
                    || ((ViewGroup) activity.findViewById(R.id.detail_status_view)).getChildAt(1).isShown());
            // The caption reads as photo 1 of 3, four spaces, then that photo's text.
            assertEquals("1/3    The pier at dawn", ((TextView) activity.findViewById(R.id.description_txt)).getText().toString());
            assertEquals("The old harbour in three photos", ((TextView) activity.findViewById(R.id.detail_title)).getText().toString());
        } finally {
            server.route("/article/info", info);
        }
    }

    /** Turned while its article loads, the page shows the article; the first page's late answer does not crash the app. */
    @Test
    public void aPageTurnedWhileItsArticleLoadsShowsIt() throws Exception {
        // recreate replaces the page while the held detail request is pending; the returned page
        // is the new instance.
        NewDetailActivity page = answeredAfter("/article/detail_v2/", 6001L, ActivityController::recreate).get();
        await(() -> page.getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container) != null);
        assertEquals("River park opens to the public", ((TextView) page.findViewById(R.id.detail_title)).getText().toString());
    }

    /** Turned while its info loads, a gallery shows its photos; the first page's late info does not crash the app. */
    @Test
    public void aGalleryTurnedWhileItsInfoLoadsShowsItsPhotos() throws Exception {
        NewDetailActivity page = answeredAfter("/article/info", 6004L, ActivityController::recreate).get();
        await(() -> page.findViewById(R.id.description_txt) != null && ((TextView) page.findViewById(R.id.description_txt)).length() > 0);
        assertEquals("1/3    The pier at dawn", ((TextView) page.findViewById(R.id.description_txt)).getText().toString());
    }

    /** Left for another app while its article loads, the page shows the article when the user comes back. */
    @Test
    public void aPageLeftWhileItsArticleLoadsShowsItOnReturn() throws Exception {
        // The page is stopped with its state saved while the request is held, and brought back
        // only after the late answer has run.
        NewDetailActivity page = answeredAfter("/article/detail_v2/", 6001L, c -> c.pause().stop().saveInstanceState(new Bundle())).restart().resume().get();
        await(() -> page.findViewById(R.id.related_news) != null && page.findViewById(R.id.related_news).isShown());
        assertEquals("River park opens to the public", ((TextView) page.findViewById(R.id.detail_title)).getText().toString());
    }

    /** Left for another app while its info loads, a gallery shows its photos when the user comes back. */
    @Test
    public void aGalleryLeftWhileItsInfoLoadsShowsItsPhotosOnReturn() throws Exception {
        NewDetailActivity page = answeredAfter("/article/info", 6004L, c -> c.pause().stop().saveInstanceState(new Bundle())).restart().resume().get();
        await(() -> page.findViewById(R.id.description_txt) != null && page.findViewById(R.id.description_txt).isShown());
        assertEquals("1/3    The pier at dawn", ((TextView) page.findViewById(R.id.description_txt)).getText().toString());
    }

    /**
     * Opens the article by its intent and takes the step (a turn of the device, a stop) while the stand-in holds the
     * path's answer, then lets the answers through and runs the first page's, which comes after the step. Returns the
     * page's controller.
     */
    @SuppressWarnings("unchecked")
    private static ActivityController<NewDetailActivity> answeredAfter(String path, long id,
            Consumer<ActivityController<NewDetailActivity>> step) throws Exception {
        // Replaces the path's route with one that counts down asked, blocks its server thread on
        // held, then answers as the real route would.
        BackendServer server = BackendServer.start();
        BackendServer.Handler answer = ((java.util.Map<String, BackendServer.Handler>) ReflectionHelpers.getField(server, "routes")).get(path);
        CountDownLatch asked = new CountDownLatch(1), held = new CountDownLatch(1);
        server.route(path, req -> {
            asked.countDown();
            held.await();
            return answer.handle(req);
        });
        try {
            ArticleDetailLauncher.INSTANCE.launch(RuntimeEnvironment.getApplication(), id, id, 1, 0L, 0, false, "",
                    new EventParamHelper("test"));
            ActivityController<NewDetailActivity> controller = Robolectric.buildActivity(NewDetailActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            // The first page's handler is read before the step, because after recreate the
            // controller returns the new page.
            Handler first = ReflectionHelpers.getField(controller.get(), "mainHandler");
            // The step must wait until the request has reached the server, or it could finish
            // before the request is made.
            await(() -> asked.getCount() == 0);
            step.accept(controller);
            held.countDown();
            // After release, waits up to 60 s for the first page's handler to queue message 0,
            // then idles the main looper so that late answer runs after the step.
            for (long end = System.currentTimeMillis() + 60000; !first.hasMessages(0) && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
            return controller;
        } finally {
            // Puts the real route back even if the launch or the step throws.
            server.route(path, answer);
        }
    }

    /**
     * From the feed, signed in: an article's toolbar counts its comments as the backend stores them. Two posted from
     * its toolbar and one deleted in its panel show on reopening, while another article keeps its own count; a
     * blank comment cannot be sent.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theToolbarCountsTheCommentsPostedAndDeleted() throws Exception {
        BackendServer.start();
        // Sign-in state persists between methods of this class, so it is only done when needed.
        if (!AccountSession.getInstance().isLoggedIn()) { // another method of this class may have signed in already
            CommentPanelFragmentTest.signIn();
        }
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup().get();
        View feed = main.getWindow().getDecorView();
        // The feed fills asynchronously; the article's row must be shown before it can be tapped.
        await(() -> Views.findShownText(feed, TRENCH) != null);

        // The article starts with 7 comments on the backend.
        NewDetailActivity article = open(main, TRENCH, "7");
        // Two real comments, then a blank one made of spaces.
        for (String text : new String[]{"Deep water, deep work", "Who funded the survey?", "   "}) {
            View dialog = writeDialog(article);
            ((EditText) dialog.findViewById(R.id.ss_share_text)).setText(text);
            View publish = dialog.findViewById(R.id.publish_btn);
            // a blank comment leaves the send button off; a tap beside the dialog closes it
            if (text.isBlank()) {
                assertFalse(publish.isEnabled());
                long now = SystemClock.uptimeMillis();
                // A touch down at (1, 1) on the placeholder outside the dialog body dismisses it
                // without sending.
                dialog.findViewById(R.id.transparent_placeholder).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            } else {
                assertTrue(publish.isShown() && publish.isEnabled());
                publish.performClick();
            }
            // Each pass waits for the dialog to close, so the next pass opens a fresh one.
            await(() -> !dialog.isAttachedToWindow());
        }
        View comments = article.findViewById(R.id.action_view_container);
        assertTrue(comments.isShown() && comments.isEnabled());
        comments.performClick();
        View panel = article.findViewById(R.id.comment_fragment_container);
        await(() -> CommentPanelFragmentTest.row(panel, "Who funded the survey?") != null);
        View delete = CommentPanelFragmentTest.row(panel, "Who funded the survey?").findViewById(R.id.delete);
        assertTrue(delete.isShown() && delete.isEnabled());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete asks for confirmation in an AlertDialog; its positive button confirms.
        View confirm = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirm.isShown() && confirm.isEnabled());
        confirm.performClick();
        // The panel drops the row only after the delete request succeeds.
        await(() -> !CommentListFragmentTest.shows(panel, "Who funded the survey?"));
        article.finish();
        // reopened, the article counts 7 + 2 - 1; another article keeps its own count
        open(main, TRENCH, "8");
        open(main, "Local bakery wins national sourdough prize", "14");
    }

    /** Taps the feed's row of the title and returns its article page, once its toolbar shows the count. */
    private static NewDetailActivity open(BottomTabMainActivity main, String title, String count) throws Exception {
        View feed = main.getWindow().getDecorView();
        await(() -> Views.findShownText(feed, title) != null);
        View row = CommentPanelFragmentTest.row(feed, title);
        assertTrue(row.isShown() && row.isEnabled());
        row.performClick();
        // Runs the main looper 400 ms ahead so work the tap posts with a delay has run before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        NewDetailActivity article = Robolectric.buildActivity(NewDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The badge shows once the article has loaded; it must also be drawn on screen, not only
        // marked visible.
        await(() -> article.findViewById(R.id.action_view_badge) != null && article.findViewById(R.id.action_view_badge).isShown());
        TextView badge = article.findViewById(R.id.action_view_badge);
        Rect drawn = new Rect();
        assertTrue(badge.getGlobalVisibleRect(drawn));
        assertEquals(count, badge.getText().toString());
        return article;
    }

    /** The article's write-comment dialog, opened from its toolbar. */
    private static View writeDialog(NewDetailActivity article) {
        // The write-comment dialog is a fragment tagged "WriteComment", held by the child fragment
        // manager of the page's detail fragment, so it is looked up there after the click's posted
        // work runs.
        View write = article.findViewById(R.id.write_comment_layout);
        assertTrue(write.isShown() && write.isEnabled());
        write.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return article.getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container).getChildFragmentManager()
                .findFragmentByTag("WriteComment").getView();
    }
}
