/*
 * Robolectric tests that drive the hashtag detail screen against a local backend: opening it by
 * route, reading its tabs and post rows, liking a post, composing and publishing into the hashtag
 * after sign-in, logging the stay on back, laying out image cells and paging older posts by drag.
 * Each test opens the screen through SmartRouter and takes the started Intent from the application
 * shadow, because the route only records the launch and Robolectric must then build the activity
 * from that Intent. The backend is started once for the class, so posts published in one test can
 * appear in later ones. The helpers at the bottom search view trees by contained text and wait for
 * the resumed latest tab.
 */
package com.ss.android.application.app.opinions.hashtag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import android.view.View;

import backend.Await;
import backend.BackendServer;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.opinions.detail.OpinionDetailActivity;
import com.ss.android.application.social.TopBuzzSignInActivity;
import com.bytedance.router.SmartRouter;
import com.ss.android.application.app.opinions.ugc.OpinionPostActivity;
import com.ss.android.article.whatshot.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HashtagDetailActivityTest {
    @BeforeClass
    public static void backend() {
        // Runs once before any test, so every test reads the same backend data, such as the
        // hashtag whose forum id is 7001.
        BackendServer.start();
    }

    @Test
    public void hashtagRouteShowsTheForumAndItsPostButtonOpensTheEditorOnIt() throws Exception {
        // The route does not create the activity under Robolectric; it only records a start, which
        // the next line picks up as an Intent carrying forum_id.
        SmartRouter.buildRoute(RuntimeEnvironment.getApplication(), "//topbuzz/hashtag_detail").withParam("forum_id", "7001").open();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HashtagDetailActivity activity = Robolectric.buildActivity(HashtagDetailActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.hashtag_detail_pager);
        // The pager adapter fills in only once the hashtag answer arrives, so the assertions below
        // wait for at least one page.
        Await.await(() -> pager.getAdapter().getCount() > 0);
        assertEquals(7001L, activity.getForumId());
        assertEquals("#travel", ((android.widget.TextView) activity.findViewById(R.id.hashtag_detail_titlebar)
                .findViewById(R.id.hashtag_titlebar_name)).getText().toString());
        // 24 posts: latest and hot tabs
        assertEquals(2, pager.getAdapter().getCount());

        // the latest tab lists the backend's posts of the hashtag
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Of the HashtagDetailFragment instances, only a resumed one is taken; if several are
        // resumed, the last one in the manager's list wins.
        ViewGroup page = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HashtagDetailFragment && f.isResumed()) {
                page = (ViewGroup) f.getView();
            }
        }
        RecyclerView list = page.findViewById(R.id.feed_recycler_view);
        Await.await(() -> shows(list, "Sunset over the harbour"));
        assertTrue(shows(list, "Sunset over the harbour from the old pier #travel"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the next frame lays the counts out
        // the row's like draws its icon beside a readable count; its tap likes the post: the liked icon, one like more
        View latest = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HashtagDetailFragment && f.getView() != null && f.getView().getGlobalVisibleRect(new android.graphics.Rect())).findFirst().get().getView();
        // The row is located through another test class's helper, and the like control is that
        // row's dig item view.
        com.ss.android.uilib.base.SimpleDetailActionItemView like = com.ss.android.application.article.detail.newdetail.fragment.CommentPanelFragmentTest
                .row(latest, "Sunset over the harbour").findViewById(R.id.opinion_feed_info_dig_item_opt);
        android.graphics.Rect icon = new android.graphics.Rect(), count = new android.graphics.Rect();
        // Converts 14sp to pixels with the screen's scaled density, so the icon height and text
        // size are compared in the same unit as the measured rects.
        float sp14 = 14 * activity.getResources().getDisplayMetrics().scaledDensity;
        assertTrue(like.getIcon().getGlobalVisibleRect(icon) && like.getTextView().getGlobalVisibleRect(count));
        // Requires the count to sit to the right of the icon, not overlap it, and to read 14
        // before the tap.
        assertTrue(icon + " " + count, icon.height() >= sp14 && count.left >= icon.right
                && like.getTextView().getTextSize() >= sp14 && "14".equals(like.getTextView().getText().toString()));
        // The icon's fill colour before the tap, kept so the liked state can be shown to change
        // it.
        int unliked = ((android.graphics.drawable.GradientDrawable) like.getIcon().getDrawable()).getColor().getDefaultColor();
        assertTrue(like.isShown() && like.isEnabled());
        like.performClick();
        // Passes once the like is selected and its count has gone from 14 to 15.
        Await.awaitAdvancingClock(() -> like.isSelected() && "15".equals(like.getTextView().getText().toString()));
        assertTrue(unliked != ((android.graphics.drawable.GradientDrawable) like.getIcon().getDrawable()).getColor().getDefaultColor());

        // the floating post button posts into the hashtag: the editor opens with it filled in
        page.getChildAt(page.getChildCount() - 1).performClick();
        Intent compose = shadowOf(activity).getNextStartedActivity();
        // The compose Intent is expected to prefill the editor with the hashtag followed by a
        // space.
        OpinionPostActivity post = Robolectric.buildActivity(OpinionPostActivity.class, compose).setup().get();
        assertEquals("#travel ", ((EditText) post.findViewById(R.id.opinion_post_edit_text)).getText().toString());

        // a post with the hashtag (over the image limit of 4 characters) is published after sign-in and shows in the hashtag's page
        ((EditText) post.findViewById(R.id.opinion_post_edit_text)).append("Night train along the coast");
        View postButton = post.findViewById(R.id.opinion_post_btn);
        assertTrue(postButton.isShown() && postButton.isEnabled());
        postButton.performClick();
        // Posting while signed out starts the sign-in screen instead of publishing; the same
        // Intent is kept to return its result to the editor.
        Intent signInIntent = shadowOf(post).getNextStartedActivity();
        android.app.Activity signIn = Robolectric.buildActivity(TopBuzzSignInActivity.class, new Intent(signInIntent)).setup().get();
        ((ViewGroup) signIn.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1).performClick();
        Await.await(() -> AccountSession.getInstance().isLoggedIn() && signIn.isFinishing());
        // Delivering RESULT_OK for the sign-in request lets the editor continue and publish; it
        // finishes once the post has gone.
        shadowOf(post).receiveResult(signInIntent, android.app.Activity.RESULT_OK, null);
        Await.await(post::isFinishing);

        SmartRouter.buildRoute(RuntimeEnvironment.getApplication(), "//topbuzz/hashtag_detail").withParam("forum_id", "7001").open();
        HashtagDetailActivity again = Robolectric.buildActivity(HashtagDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // A fresh page is opened so the latest tab is loaded after the publish and can contain the
        // new post.
        RecyclerView rows = latestTab(again, "Night train along the coast");
        // a post row opens the post's detail
        View row = find(rows, "Night train along the coast");
        assertTrue(row.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a while after the last tap
        row.performClick();
        // The click may only start the detail screen after the clock moves on, so the wait
        // advances it until a started activity is queued.
        Await.awaitAdvancingClock(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(OpinionDetailActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back from a hashtag page leaves it, and its stay event reaches the app log with the page's topic id. */
    @Test
    @SuppressWarnings("unchecked")
    public void backFromTheHashtagPageLogsTheStayWithItsTopic() throws Exception {
        SmartRouter.buildRoute(RuntimeEnvironment.getApplication(), "//topbuzz/hashtag_detail").withParam("forum_id", "7001").open();
        // Keeps the controller rather than the activity, so the lifecycle can be driven to destroy
        // after back.
        org.robolectric.android.controller.ActivityController<HashtagDetailActivity> page = Robolectric.buildActivity(HashtagDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View back = page.get().findViewById(R.id.hashtag_titlebar_back);
        assertTrue(back.isShown() && back.isEnabled());
        back.performClick();
        assertTrue(page.get().isFinishing());
        // Back only marks the activity finishing; stepping it through pause, stop and destroy lets
        // the stay event be sent.
        page.pause().stop().destroy();
        // start() is called again here to get a handle on the backend whose state holds the
        // received app log entries.
        BackendServer server = BackendServer.start();
        Await.await(() -> {
            // An absent log list counts as empty, so the wait keeps polling until an entry
            // arrives.
            for (com.google.gson.JsonObject e : (java.util.List<com.google.gson.JsonObject>) server.state.getOrDefault(backend.routes.NetworkRoutes.APP_LOG, new java.util.ArrayList<>())) {
                com.google.gson.JsonObject body = e.getAsJsonObject("body");
                // Both the event name and the topic id in params must match; an entry for another
                // page or topic is skipped.
                if ("topic_detail_stay".equals(body.get("event").getAsString())
                        && "7001".equals(body.getAsJsonObject("params").get("topic_id").getAsString())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** A two-image post's row shows its two images side by side, no empty third cell; a three-image post's text sits above its images, as in the other rows. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 screen
    public void postRowsShowTheirImagesWithoutAnEmptyCellUnderTheirText() throws Exception {
        // Under the configured qualifiers the screen is 1080 pixels wide, so each of the two
        // side-by-side cells being wider than 400 means they share the width rather than sitting
        // in a three-cell grid.
        SmartRouter.buildRoute(RuntimeEnvironment.getApplication(), "//topbuzz/hashtag_detail").withParam("forum_id", "7001").open();
        HashtagDetailActivity activity = Robolectric.buildActivity(HashtagDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView rows = latestTab(activity, "Three stops on the hill tram");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int[] ids = {R.id.item_image_0, R.id.item_image_1, R.id.item_image_2};
        // findContainingItemView lifts the matched text view up to its whole row, so image cells
        // are searched within that row only.
        View two = rows.findContainingItemView(find(rows, "Two platforms of the coast line"));
        Rect left = rect(two.findViewById(ids[0]));
        Rect right = rect(two.findViewById(ids[1]));
        // Same top, same width and a gap between left's right edge and right's left edge mean the
        // two images sit on one line.
        assertTrue(left.top == right.top && left.width() == right.width() && left.right < right.left && left.width() > 400);
        for (int id : ids) { // each cell drawn shows an image
            View cell = two.findViewById(id);
            // A cell passes if it is absent, hidden or showing a drawable, so an empty visible
            // third cell fails.
            assertTrue(cell == null || !cell.isShown() || ((android.widget.ImageView) cell).getDrawable() != null);
        }
        View three = rows.findContainingItemView(find(rows, "Three stops on the hill tram"));
        Rect text = rect(find(three, "Three stops on the hill tram"));
        for (int id : ids) {
            // Every image of the three-image row must start at or below the text's bottom edge and
            // have a drawable.
            assertTrue(text.bottom <= rect(three.findViewById(id)).top && ((android.widget.ImageView) three.findViewById(id)).getDrawable() != null);
        }
    }

    /** Dragging the latest tab on loads the older posts page by page down to the oldest, each post once; then nothing more loads. */
    @Test
    public void draggingTheLatestTabToItsEndShowsEachOlderPostOnce() throws Exception {
        SmartRouter.buildRoute(RuntimeEnvironment.getApplication(), "//topbuzz/hashtag_detail").withParam("forum_id", "7001").open();
        HashtagDetailActivity activity = Robolectric.buildActivity(HashtagDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView rows = latestTab(activity, "Sunset over the harbour");
        // Keyed by adapter position, so a row seen again after scrolling overwrites its own entry
        // instead of counting twice.
        java.util.Map<Integer, String> seen = new java.util.TreeMap<>(); // the titles shown, by their place in the list
        Await.awaitAdvancingClock(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Rows without a shown text containing the hashtag, such as loading footers, are
                // skipped.
                View title = backend.Views.findShownTextContaining(rows.getChildAt(i), "#travel");
                if (title != null) {
                    seen.put(rows.getChildAdapterPosition(rows.getChildAt(i)), ((android.widget.TextView) title).getText().toString());
                }
            }
            drag(rows);
            // Each poll records the visible titles and drags once more, stopping when the oldest
            // post has been seen.
            return seen.containsValue("First trip on the cable car #travel");
        });
        int count = rows.getAdapter().getItemCount();
        drag(rows);
        // At least 21 distinct positions must have been seen, and equal sizes of the value set and
        // the map mean no title appeared at two positions.
        assertTrue(seen.toString(), seen.size() >= 21 && new java.util.HashSet<>(seen.values()).size() == seen.size());
        // One further drag past the oldest post must not add any rows.
        assertEquals(count, rows.getAdapter().getItemCount());
    }

    /** A finger drag up the list, by most of its height. */
    private static void drag(View list) {
        // All events share one down time t, as MotionEvent requires within one gesture.
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 200, list.getHeight() - 10, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 50 ms apart go from 10 pixels above the bottom towards 10 below the top;
            // for a height of 1000, move 1 is at 892 and move 10 at 10.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 50, android.view.MotionEvent.ACTION_MOVE, 200, list.getHeight() - 10 - (list.getHeight() - 20) * i / 10, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 600, android.view.MotionEvent.ACTION_UP, 200, 10, 0));
        // Runs the main looper so the scroll, and any load it triggers, is processed before the
        // caller checks the rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The hashtag page's latest tab, once it shows a row with text. */
    private static RecyclerView latestTab(HashtagDetailActivity page, String text) throws InterruptedException {
        // A one-element array lets the lambda store the list it finds, as lambdas cannot assign
        // captured locals.
        RecyclerView[] rows = new RecyclerView[1];
        Await.await(() -> {
            for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
                // The rows[0] check keeps the first resumed fragment's list found, so later polls
                // only recheck its text.
                if (f instanceof HashtagDetailFragment && f.isResumed() && f.getView() != null && rows[0] == null) {
                    rows[0] = f.getView().findViewById(R.id.feed_recycler_view);
                }
            }
            return rows[0] != null && shows(rows[0], text);
        });
        return rows[0];
    }

    /**
     * Builds the view's on-screen bounds from its screen position and measured size, so views in
     * different rows can be compared.
     */
    private static Rect rect(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /**
     * Depth-first search in child order returning the first TextView whose text contains the
     * string, or null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Same search as find, but only reports whether a match exists; a null view is not an instance
     * of either type, so it gives false.
     */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A hashtag page whose answer comes while another screen is still in front shows its hashtag, tabs and posts once it comes to the front. */
    @Test
    public void hashtagAnsweredBeforeThePageIsInFrontShowsTheHashtag() throws Exception {
        SmartRouter.buildRoute(RuntimeEnvironment.getApplication(), "//topbuzz/hashtag_detail").withParam("forum_id", "7001").open();
        // Only create and start are run, so the hashtag answer can arrive while the page is not
        // yet resumed.
        org.robolectric.android.controller.ActivityController<HashtagDetailActivity> page = Robolectric.buildActivity(HashtagDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create().start();
        ViewPager pager = page.get().findViewById(R.id.hashtag_detail_pager);
        Await.await(() -> pager.getAdapter().getCount() > 0);
        // Finishes the lifecycle after the data has loaded, checking that results received earlier
        // are still shown once the page is in front.
        page.postCreate(null).resume().visible();
        android.widget.TextView name = page.get().findViewById(R.id.hashtag_detail_titlebar).findViewById(R.id.hashtag_titlebar_name);
        assertTrue(name.isShown());
        assertEquals("#travel", name.getText().toString());
        latestTab(page.get(), "Sunset over the harbour from the old pier #travel");
    }
}
