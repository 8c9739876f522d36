/*
 * Robolectric tests for an article's comment panel and its reply threads, run against a local
 * backend. Each test starts that backend, opens the article through the detail launcher, taps the
 * toolbar's comment icon, waits for known comment text and then drives taps, checking drawn bounds
 * and what the backend records in its state map. The helpers build on each other: openPanel and
 * openThread reach the views, row finds a list row by its text, and tap and drawnLike drive and
 * read likes. AccountSession is one session shared by the whole process, so tests that sign in log
 * out before they end, and likes they add are taken back.
 */
package com.ss.android.application.article.detail.newdetail.fragment;

import static backend.Await.await;
import static backend.Await.awaitAdvancingClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionManager;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentList;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.application.article.detail.newdetail.comment.CommentAdapter;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.base.SimpleDetailActionItemView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AppStart;
import backend.BackendServer;

import static com.ss.android.application.commentbusiness.comment.list.list.view.CommentListFragmentTest.shows;

/**
 * Every test uses the w360dp-h640dp-xxhdpi qualifiers, which give a 1080 by 1920 pixel screen at
 * density 3, so the pixel bounds below read as dp times three: 144 px is 48dp, 60 px is 20dp.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentPanelFragmentTest {
    /** The list row (child of the list or the dialog's list) that shows the text. */
    public static View row(View view, String text) {
        // Searches depth first and returns the first TextView whose text contains the given text
        // as a substring. It then climbs to the ancestor that is a direct child of a RecyclerView
        // or ListView, so the match must sit inside such a list.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            while (!(view.getParent() instanceof RecyclerView || view.getParent() instanceof ListView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        // The instanceof check in the loop condition lets a leaf that does not match fall through
        // to null; callers use the result directly, so text that is not found fails the test with
        // an exception.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The detail toolbar's comment icon opens the comment panel with the article's comments from the backend; a comment's like is sent and its report, with the reason chosen, is stored. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @SuppressWarnings("unchecked")
    public void commentIconShowsTheArticlesComments() throws Exception {
        // The backend is started before the activity exists, so the detail page's requests reach
        // it; server.state is read later to see what the app sent.
        BackendServer server = BackendServer.start();
        // The launcher starts the activity from the application context, and Robolectric only
        // records that intent, so the test takes it from getNextStartedActivity and builds the
        // activity itself.
        ArticleDetailLauncher.INSTANCE.launch(RuntimeEnvironment.getApplication(), 6001L, 6001L, 1, 0L, 0, false, "",
                new EventParamHelper("test"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewDetailActivity activity = Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
        // The toolbar appears after the page has loaded, so the icon is clicked only once it
        // exists.
        backend.Await.await(() -> activity.findViewById(R.id.detail_toolbar) != null);
        activity.findViewById(R.id.action_view_container).performClick();
        // The container is looked up after the click because the panel is added in response to it.
        View panel = activity.findViewById(R.id.comment_fragment_container);
        backend.Await.await(() -> shows(panel, "The playground is a hit with the kids."));
        assertTrue(shows(panel, "The playground is a hit with the kids."));

        // the row's like shows its icon with the count beside it, 48dp or more to tap; it toggles and reaches the
        // backend (as the guest: no sign-in asked for), and the liked icon has another colour
        View row = row(panel, "The playground is a hit with the kids.");
        SimpleDetailActionItemView like = row.findViewById(R.id.dig_view);
        assertTrue(like.isShown() && like.isEnabled());
        // One Rect is used per view, each filled by getGlobalVisibleRect, which also returns false
        // when the view is not drawn on screen.
        Rect whole = new Rect(), icon = new Rect(), count = new Rect();
        assertTrue(like.getGlobalVisibleRect(whole) && like.getIcon().getGlobalVisibleRect(icon) && like.getTextView().getGlobalVisibleRect(count));
        // 144 px is the 48dp tap size at density 3, and a right edge at 1080 or less keeps the
        // like on the 360dp screen.
        assertTrue(whole.toString(), whole.width() >= 144 && whole.height() >= 144 && whole.right <= 1080);
        // An icon height of 60 px is 20dp. A text size of 42 px is 14sp at density 3 and font
        // scale 1. The count's left edge must not lie left of the icon's right edge, so the two do
        // not overlap.
        assertTrue(icon + " " + count, icon.height() >= 60 && count.left >= icon.right && like.getTextView().getTextSize() >= 42);
        // The colour is read before the click so a change can be detected afterwards; this cast
        // needs the icon's drawable to be a GradientDrawable.
        int unliked = ((GradientDrawable) like.getIcon().getDrawable()).getColor().getDefaultColor();
        like.performClick();
        // The diggs object maps a comment id, as a string, to an array of objects that each carry
        // a user_id. It is fetched once and polled, so the check depends on the server adding to
        // this same object.
        JsonObject diggs = (JsonObject) server.state.get("comments.diggs");
        await(() -> diggs.has("5301"));
        // The first like of comment 5301 must carry user_id 0.
        assertEquals(0, diggs.getAsJsonArray("5301").get(0).getAsJsonObject().get("user_id").getAsLong());
        assertTrue(like.isSelected());
        assertNotEquals(unliked, ((GradientDrawable) like.getIcon().getDrawable()).getColor().getDefaultColor());
        // After the like, the row's text must show the count 2.
        assertTrue(shows(row, "2"));
        // another user's comment offers its report action, labelled; a chosen reason reaches the backend
        View report = row.findViewById(R.id.report);
        assertTrue(shows(row, "Report") && report.isShown() && report.isEnabled());
        report.performClick();
        // Idling the main looper runs the work posted by the click, so the reasons dialog exists
        // before getLatestDialog is called.
        shadowOf(Looper.getMainLooper()).idle();
        ListView reasons = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        View spam = row(reasons, "Spam or advertising");
        assertTrue(spam.isShown() && spam.isEnabled());
        // indexOfChild gives the child's index, which equals its adapter position only while the
        // list's first visible item is position 0; the id argument is 0.
        reasons.performItemClick(spam, reasons.indexOfChild(spam), 0);
        // Reports arrive as a list of objects with type, id and reason fields, and the list is
        // polled until the first one lands.
        List<JsonObject> reports = (List<JsonObject>) server.state.get("reports");
        await(() -> !reports.isEmpty());
        assertEquals("comment", reports.get(0).get("type").getAsString());
        assertEquals(5301, reports.get(0).get("id").getAsLong());
        assertEquals("Spam or advertising", reports.get(0).get("reason").getAsString());
    }

    /** The article's comment panel, opened from its toolbar's comment icon, once it shows text. */
    private static View openPanel(String text) throws Exception {
        // Callers must have started the backend already. The steps match the first test's opening,
        // and the whole container is returned so that a reply thread attached inside it can also
        // be found through it.
        ArticleDetailLauncher.INSTANCE.launch(RuntimeEnvironment.getApplication(), 6001L, 6001L, 1, 0L, 0, false, "",
                new EventParamHelper("test"));
        NewDetailActivity activity = Robolectric.buildActivity(NewDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        await(() -> activity.findViewById(R.id.detail_toolbar) != null);
        activity.findViewById(R.id.action_view_container).performClick();
        View panel = activity.findViewById(R.id.comment_fragment_container);
        await(() -> shows(panel, text));
        return panel;
    }

    /** Signed in, the user sees Delete only on the own reply in the panel, and its tap deletes the reply on the backend. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @SuppressWarnings("unchecked")
    public void onlyTheUsersOwnReplyShowsDeleteAndItDeletesIt() throws Exception {
        BackendServer server = BackendServer.start();
        // Sign-in comes before the panel opens so the panel loads with user 1001's session and can
        // tell which reply is theirs.
        signIn();
        View panel = openPanel("The lights come on at dusk.");
        // Every row holds a delete view, because isShown is called on it without a null check, but
        // only the user's own row shows it.
        View other = row(panel, "The lights come on at dusk.").findViewById(R.id.delete);
        assertFalse(other.isShown());
        assertFalse(row(panel, "Is the river path open at night?").findViewById(R.id.delete).isShown());
        View own = row(panel, "Until ten, the sign says.");
        View delete = own.findViewById(R.id.delete);
        Rect drawn = new Rect();
        // The reply's content must be drawn with a non-zero width, so the Delete button is not
        // crowding the text out.
        assertTrue(own.findViewById(R.id.ss_content).getGlobalVisibleRect(drawn) && drawn.width() > 0);
        assertTrue(delete.isShown() && delete.isEnabled() && delete.getGlobalVisibleRect(drawn));
        // The delete button's bounds must stay inside the root view, so it is not cut off at the
        // right or bottom edge.
        assertTrue(drawn.toString(), drawn.right <= panel.getRootView().getWidth() && drawn.bottom <= panel.getRootView().getHeight());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap opens a confirmation AlertDialog, and only its positive button deletes the
        // reply.
        View confirm = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(confirm.isShown() && confirm.isEnabled());
        confirm.performClick();
        // comments.all holds every comment the backend serves, each with an id field; 5303 is the
        // id that must be gone after the delete.
        List<JsonObject> all = (List<JsonObject>) server.state.get("comments.all");
        await(() -> {
            // The stream runs while holding the list's monitor, so the check does not overlap
            // changes made by code that locks the same list.
            synchronized (all) {
                return all.stream().noneMatch(c -> c.get("id").getAsLong() == 5303);
            }
        });
        await(() -> !shows(panel, "Until ten, the sign says."));
        // the article opened again lists the other reply, not the deleted one
        View again = openPanel("The lights come on at dusk.");
        assertFalse(shows(again, "Until ten, the sign says."));
        AccountSession.getInstance().logout(); // signed out again, as the other tests of this process begin
        // The wait ensures isLoggedIn is false before the next test reads the session.
        await(() -> !AccountSession.getInstance().isLoggedIn());
    }

    /** Removing a blocked user's comments from the panel's list, when that user also has a pinned comment, takes the
     *  listed ones out too. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void removingAUsersCommentsWithAPinnedOneAlsoRemovesTheListedOnes() throws Exception {
        // No sign-in here, so the panel is loaded as a guest.
        BackendServer.start();
        View panel = openPanel("The playground is a hit with the kids.");
        // Per row's rule, the returned row's parent is the panel's RecyclerView.
        RecyclerView list = (RecyclerView) row(panel, "The playground is a hit with the kids.").getParent();
        CommentAdapter adapter = (CommentAdapter) list.getAdapter();
        // Only the comments in attached rows are copied, so comments scrolled off screen are not
        // in this list.
        CommentList comments = listedComments(list);
        CommentItem pinned = new CommentItem();
        pinned.mId = 5399;
        // For the later checks, 2002 must be the author of the playground comment and not of the
        // river path comment.
        pinned.mUserId = 2002;
        pinned.mContent = "The playground opens at eight.";
        comments.pinnedComments.add(pinned);
        // totalCount counts the listed items only, not the added pinned comment.
        comments.totalCount = comments.items.size();
        adapter.updateComments(comments);

        adapter.removeCommentsByUser(2002);
        // The clock is advanced while waiting so delayed main-looper work, such as the removal's
        // redraw, gets to run.
        awaitAdvancingClock(() -> !shows(panel, "The playground is a hit with the kids."));
        assertTrue(shows(panel, "Is the river path open at night?"));
    }

    /** An adapter made without a listener lists the panel's comments; Report picked from a comment's long-press menu
     *  closes the menu, and the row's own Report does nothing, instead of crashing. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void reportInAListWithoutListenerDoesNotCrash() throws Exception {
        BackendServer.start();
        View panel = openPanel("The playground is a hit with the kids.");
        RecyclerView list = (RecyclerView) row(panel, "The playground is a hit with the kids.").getParent();
        CommentList comments = listedComments(list);
        // The third argument, null, is the listener; the impression group reports key "6001", list
        // type 0 and no extra data.
        CommentAdapter bare = new CommentAdapter(panel.getContext(), 0, null, new ImpressionManager(), new ImpressionGroup() {
            public String getKeyName() { return "6001"; }
            public int getListType() { return 0; }
            public JSONObject getExtra() { return null; }
        });
        // The comments are set before the adapter is attached, so the list's first layout shows
        // them.
        bare.updateComments(comments);
        list.setAdapter(bare);
        await(() -> shows(panel, "The playground is a hit with the kids."));
        View row = row(panel, "The playground is a hit with the kids.");
        // performLongClick returns true only when a handler took the long press, which here opens
        // the menu dialog.
        assertTrue(row.isShown() && row.performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        // row is searched from the dialog's decor view, so the menu's Report item must sit in a
        // ListView or RecyclerView.
        View report = row(menu.getWindow().getDecorView(), "Report");
        assertTrue(report.isShown() && report.isEnabled());
        report.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking Report closes the menu even though the adapter has no listener.
        assertFalse(menu.isShowing());
        View rowReport = row.findViewById(R.id.report);
        assertTrue(rowReport.isShown() && rowReport.isEnabled());
        rowReport.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the closed menu, so the row's Report opened no new dialog.
        assertEquals(menu, ShadowDialog.getLatestDialog());
    }

    /** The comments that the panel's list shows, in a list of their own. */
    private static CommentList listedComments(RecyclerView list) {
        CommentList comments = new CommentList();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            // Only comment holders are copied; any other holder type is skipped. Order follows the
            // children's order on screen.
            if (holder instanceof CommentAdapter.CommentBaseViewHolder) {
                comments.items.add(((CommentAdapter.CommentBaseViewHolder) holder).comment);
            }
        }
        return comments;
    }

    /** The user signs in from the main page's Me tab (user 1001, who wrote "Until ten, the sign says."). */
    public static void signIn() throws Exception {
        // The upload service is bound before the main page is built.
        AppStart.bindUploadService();
        BottomTabMainActivity main = Robolectric.buildActivity(BottomTabMainActivity.class, AppStart.mainPageIntent()).setup().get();
        // Tab position 3 is the tab whose sign-in layout is used next; the idle lets its content
        // lay out before lookup.
        main.getTabManager().getTabByPosition(3).getTabView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The button is the second child of the sign-in platform layout.
        View google = ((ViewGroup) main.findViewById(R.id.siginin_vertical_platform_layout)).getChildAt(1);
        assertTrue(google.isShown() && google.isEnabled());
        google.performClick();
        // Sign-in ends asynchronously, so the wait is for the session's user id to become 1001.
        await(() -> AccountSession.getInstance().getUserId() == 1001);
    }

    /** The verification ring lands on the avatar of a comment's row, with the name and like beside it. */
    private static void assertRingOnAvatar(View row) {
        Rect ring = new Rect(), avatar = new Rect(), name = new Rect(), like = new Rect();
        assertTrue(row.findViewById(R.id.shining_view).getGlobalVisibleRect(ring) && row.findViewById(R.id.ss_avatar).getGlobalVisibleRect(avatar));
        // The ring's bounds must equal the avatar's exactly, not just overlap them.
        assertEquals(avatar, ring);
        assertTrue(row.findViewById(R.id.ss_user).getGlobalVisibleRect(name) && row.findViewById(R.id.dig_view).getGlobalVisibleRect(like));
        // The name starts at or after the ring's right edge, the like starts after the name, and
        // the like's right edge stays within the 1080 px screen.
        assertTrue(name + " " + like, name.left >= ring.right && like.left > name.right && like.right <= 1080);
    }

    /** A verified author's comment shows the ring on its avatar, its replies below; its reply count opens the thread over the whole panel; back shows the panel again, and back once more closes the panel while the article stays. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void verifiedAuthorsRepliesOpenOverThePanelUntilBack() throws Exception {
        BackendServer.start();
        View panel = openPanel("The lights come on at dusk.");
        View row = row(panel, "Is the river path open at night?");
        assertRingOnAvatar(row);
        View reply = row(panel, "The lights come on at dusk.");
        Rect comment = new Rect(), below = new Rect();
        // The reply row must start at or below the comment row's bottom and end within the 1920 px
        // screen height.
        assertTrue(row.getGlobalVisibleRect(comment) && reply.getGlobalVisibleRect(below) && below.top >= comment.bottom && below.bottom <= 1920);
        // Only the verified author's avatar carries the ring, so the reply's ring view must be
        // hidden.
        assertFalse(reply.findViewById(R.id.comment_reply_avatar_shining_view).isShown());

        View replies = row.findViewById(R.id.comment_count);
        assertTrue(replies.isShown() && replies.isEnabled());
        // Main-looper tasks due within one second are run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        replies.performClick();
        // The thread's root is looked up inside the panel, so the thread is attached within the
        // panel's container.
        await(() -> panel.findViewById(R.id.root) != null && shows(panel.findViewById(R.id.root), "The lights come on at dusk."));
        View thread = panel.findViewById(R.id.root);
        Rect covered = new Rect();
        // The thread covers both earlier rows, and its opaque background keeps the panel from
        // showing through.
        assertTrue(thread.getGlobalVisibleRect(covered) && covered.contains(comment) && covered.contains(below));
        assertEquals(PixelFormat.OPAQUE, thread.getBackground().getOpacity());
        View head = row(thread, "Is the river path open at night?");
        assertRingOnAvatar(head);
        assertTrue(head.getGlobalVisibleRect(comment) && row(thread, "The lights come on at dusk.").getGlobalVisibleRect(below) && below.top >= comment.bottom);

        Context context = panel.getContext();
        // The panel's context may be wrapped, so ContextWrapper layers are peeled until the
        // Activity is reached; each layer that is not an Activity must be a ContextWrapper.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Activity page = (Activity) context;
        // The first back press detaches only the thread and leaves the panel's row drawn on
        // screen.
        page.onBackPressed();
        awaitAdvancingClock(() -> !thread.isAttachedToWindow());
        assertTrue(row.isShown() && row.getGlobalVisibleRect(comment) && comment.bottom <= 1920);
        // The second back press detaches the panel's rows while the activity is not finishing, so
        // the article stays open.
        page.onBackPressed();
        awaitAdvancingClock(() -> !row.isAttachedToWindow());
        assertFalse(page.isFinishing());
    }

    /** The reply thread of the river path comment, opened from its reply count in the panel. */
    private static View openThread(View panel) throws Exception {
        // Same steps as in the verified-author test: a second of looper work, then the reply-count
        // tap, then a wait for a known reply inside the root.
        View replies = row(panel, "Is the river path open at night?").findViewById(R.id.comment_count);
        assertTrue(replies.isShown() && replies.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        replies.performClick();
        await(() -> panel.findViewById(R.id.root) != null && shows(panel.findViewById(R.id.root), "The lights come on at dusk."));
        return panel.findViewById(R.id.root);
    }

    /** The thread's head row shows its two likers' avatars with "2 likes" beside them; its close button sits beside its title. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void threadShowsItsLikersBesideTheLikesCount() throws Exception {
        BackendServer.start();
        View thread = openThread(openPanel("The lights come on at dusk."));
        View head = row(thread, "Is the river path open at night?");
        // The likers load after the thread opens, so the row is polled for "2 likes" first.
        await(() -> shows(head, "2 likes"));
        ViewGroup avatars = head.findViewById(R.id.avatars_wrapper);
        TextView likes = head.findViewById(R.id.likes_count);
        Rect first = new Rect(), second = new Rect(), count = new Rect();
        // The wrapper must hold exactly two avatar views.
        assertTrue(avatars.getChildCount() == 2 && avatars.getChildAt(0).getGlobalVisibleRect(first)
                && avatars.getChildAt(1).getGlobalVisibleRect(second) && likes.getGlobalVisibleRect(count));
        // Each avatar is at least 60 px (20dp) wide, the avatars and the count do not overlap, and
        // the count is at least as wide as the measured "2 likes" text, so the text is not cut.
        assertTrue(first + " " + second + " " + count, first.width() >= 60 && second.left >= first.right
                && count.left >= second.right && count.width() >= likes.getPaint().measureText("2 likes"));
        Rect close = new Rect(), title = new Rect();
        assertTrue(thread.findViewById(R.id.btn_close).getGlobalVisibleRect(close) && thread.findViewById(R.id.title_text).getGlobalVisibleRect(title));
        // The close button is at least 48dp wide, and the title sits to its right with its top and
        // bottom strictly inside the button's vertical bounds.
        assertTrue(close + " " + title, close.width() >= 144 && title.left >= close.right && title.top > close.top && title.bottom < close.bottom);
    }

    /** Two replies liked in their thread show the like, selected with its count, in their rows of the panel. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void repliesLikedInTheThreadShowTheLikeInThePanel() throws Exception {
        BackendServer server = BackendServer.start();
        View panel = openPanel("The lights come on at dusk.");
        String[] replies = {"The lights come on at dusk.", "Bring a torch after ten."};
        // In the panel, reply rows use comment_reply_dig_view, while rows inside the thread use
        // dig_view; the unliked colour is read here before any like.
        int unliked = ((GradientDrawable) ((SimpleDetailActionItemView) row(panel, replies[0]).findViewById(R.id.comment_reply_dig_view))
                .getIcon().getDrawable()).getColor().getDefaultColor();
        View thread = openThread(panel);
        for (String reply : replies) {
            View like = row(thread, reply).findViewById(R.id.dig_view);
            assertTrue(like.isShown() && like.isEnabled());
            like.performClick();
            // A second of looper work runs between the two likes so each tap is handled before the
            // next one.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        JsonObject diggs = (JsonObject) server.state.get("comments.diggs");
        // 5304 and 5305 are the ids under which the backend records the two replies' likes.
        await(() -> diggs.has("5304") && diggs.has("5305"));
        View close = thread.findViewById(R.id.btn_close);
        assertTrue(close.isShown() && close.isEnabled());
        close.performClick();
        awaitAdvancingClock(() -> !thread.isAttachedToWindow());
        for (String reply : replies) {
            SimpleDetailActionItemView like = row(panel, reply).findViewById(R.id.comment_reply_dig_view);
            Rect count = new Rect();
            // The count must read exactly "1"; contentEquals compares it with the CharSequence the
            // TextView holds.
            assertTrue(reply, like.isSelected() && like.getTextView().getGlobalVisibleRect(count) && "1".contentEquals(like.getTextView().getText()));
            assertNotEquals(unliked, ((GradientDrawable) like.getIcon().getDrawable()).getColor().getDefaultColor());
        }
    }

    /**
     * Runs a second of pending work, checks that the view is shown, enabled and drawn, clicks it
     * and then idles, so any dialog or toast it posts exists when the caller looks.
     */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.isShown() && view.isEnabled() && view.getGlobalVisibleRect(new Rect()));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How the reply's like is drawn in the thread: "liked " (selected, another colour) or "not liked ", then its count. */
    private static String drawnLike(View thread, String reply, int unliked) {
        SimpleDetailActionItemView like = row(thread, reply).findViewById(R.id.dig_view);
        assertTrue(like.getTextView().getGlobalVisibleRect(new Rect()));
        boolean coloured = ((GradientDrawable) like.getIcon().getDrawable()).getColor().getDefaultColor() != unliked;
        return (like.isSelected() && coloured ? "liked " : "not liked ") + like.getTextView().getText();
    }

    /** Two replies liked in the thread stay drawn liked while two replies are posted and deleted there (a like of the
     *  user's own reply and a blank reply are refused); back on the panel the comment's row shows the thread's count. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void thePanelShowsTheThreadsReplyCountAndItsLikesStayDrawn() throws Exception {
        BackendServer server = BackendServer.start();
        signIn();
        View panel = openPanel("The lights come on at dusk.");
        // The reply count is recorded before the thread opens; adding and deleting two replies
        // should bring it back to this value.
        String before = ((TextView) row(panel, "Is the river path open at night?").findViewById(R.id.comment_count)).getText().toString();
        View thread = openThread(panel);
        String[] liked = {"The lights come on at dusk.", "Bring a torch after ten."}, posted = {"Moonlit, too.", "Lamps every fifty metres."};
        int unliked = ((GradientDrawable) ((SimpleDetailActionItemView) row(thread, liked[0]).findViewById(R.id.dig_view))
                .getIcon().getDrawable()).getColor().getDefaultColor();
        JsonObject diggs = (JsonObject) server.state.get("comments.diggs");
        // shown keeps each like as drawn right after it was tapped, so later redraws can be
        // compared with it.
        String[] shown = new String[2];
        for (int i = 0; i < 2; i++) {
            tap(row(thread, liked[i]).findViewById(R.id.dig_view));
            shown[i] = drawnLike(thread, liked[i], unliked);
            assertTrue(shown[i], shown[i].startsWith("liked "));
        }
        await(() -> diggs.has("5304") && diggs.has("5305"));
        for (String text : posted) {
            // Tapping the thread's tool bar opens the reply input dialog.
            tap(thread.findViewById(R.id.comment_detail_tool_bar));
            Dialog input = ShadowDialog.getLatestDialog();
            EditText edit = input.findViewById(R.id.ss_share_text);
            edit.setText("   ");
            assertFalse(input.findViewById(R.id.publish_btn).isEnabled()); // a blank reply is not sent
            edit.setText(text);
            tap(input.findViewById(R.id.publish_btn));
            awaitAdvancingClock(() -> shows(thread, text));
            // Both likes are compared in one string, so a redraw that loses either like fails the
            // check.
            assertEquals(shown[0] + shown[1], drawnLike(thread, liked[0], unliked) + drawnLike(thread, liked[1], unliked));
        }
        // the user's own reply takes no like from its author
        tap(row(thread, posted[0]).findViewById(R.id.dig_view));
        // The refused like shows this toast and leaves the reply drawn unliked with a count of 0.
        assertEquals("You can't like your own comment", ShadowToast.getTextOfLatestToast());
        assertEquals("not liked 0", drawnLike(thread, posted[0], unliked));
        // Each posted reply is deleted through its Delete button and the confirmation's positive
        // button.
        for (String text : posted) {
            tap(row(thread, text).findViewById(R.id.delete));
            tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            awaitAdvancingClock(() -> !shows(thread, text));
            assertEquals(shown[0] + shown[1], drawnLike(thread, liked[0], unliked) + drawnLike(thread, liked[1], unliked));
        }
        // After two posts and two deletes, the thread's title shows the same count the panel
        // showed before.
        assertTrue(shows(thread.findViewById(R.id.title_text), before));
        for (String reply : liked) { // the likes taken back, as the other tests of this process begin
            tap(row(thread, reply).findViewById(R.id.dig_view));
        }
        // Taking a like back empties its array while the key stays present.
        await(() -> diggs.getAsJsonArray("5304").isEmpty() && diggs.getAsJsonArray("5305").isEmpty());
        tap(thread.findViewById(R.id.btn_close));
        awaitAdvancingClock(() -> !thread.isAttachedToWindow());
        TextView count = row(panel, "Is the river path open at night?").findViewById(R.id.comment_count);
        Rect drawn = new Rect();
        // The count must be shown within the 1920 px screen height before its text is compared.
        assertTrue(count.isShown() && count.getGlobalVisibleRect(drawn) && drawn.bottom <= 1920);
        assertEquals(before, count.getText().toString());
        // The session is shared by the whole process, so the user is signed out before the test
        // ends.
        AccountSession.getInstance().logout();
        await(() -> !AccountSession.getInstance().isLoggedIn());
    }
}
