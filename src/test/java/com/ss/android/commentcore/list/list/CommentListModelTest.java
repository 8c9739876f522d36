/*
 * Exercises CommentListModel against the local backend. Cases cover paged loading with replies
 * under their root, a posted comment appearing first, and a like shown at once and undone on
 * failure. Others cover a reply inserted and removed with its parent, deletion both locally and on
 * the server, and a failed load. Suspending loads run through runBlocking on the test thread.
 * Callbacks that arrive on the main looper are collected with awaitMain. The item list mixes
 * comment entries with footer and other rows, so ids keeps only CommentListEntry rows.
 */
package com.ss.android.commentcore.list.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ss.android.application.app.core.Constants;
import com.ss.android.application.article.comment.Comment;
import com.ss.android.commentcore.compose.model.WriteCommentModel;
import com.ss.android.commentcore.compose.model.WriteCommentResp;
import com.ss.android.commentcore.list.SortType;
import com.ss.android.commentcore.list.item.CommentItemData;
import com.ss.android.commentcore.list.item.CommentListEntry;
import com.ss.android.commentcore.list.item.CommentListItem;
import com.ss.android.commentcore.list.item.FooterItem;
import com.ss.android.commentcore.list.item.LikeItem;
import com.ss.android.network.NetworkClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import kotlin.Pair;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

@RunWith(RobolectricTestRunner.class)
public class CommentListModelTest {
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static CommentListModel model(long groupId) {
        // Uses the given id for both group arguments, 0 for the next one, and top sorting, against
        // the shared API host and network client.
        return new CommentListModel(app(), Constants.API_HOST_I, Constants.API_VERSION, NetworkClient.getInstance(),
                groupId, groupId, 0, SortType.TOP);
    }

    static Pair<CommentListResp, Integer> load(CommentListModel model, int count) throws Exception {
        // runBlocking holds this thread until the Deferred from loadComments completes, turning
        // the suspending await into a plain call. The pair's second value is -1 after a failed
        // load, as the last test shows.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> model.loadComments(app(), count).await(cont));
    }

    static List<Long> ids(List<CommentListItem> items) {
        List<Long> ids = new ArrayList<>();
        for (CommentListItem item : items) {
            if (item instanceof CommentListEntry) {
                ids.add(((CommentListEntry) item).getComment().getId());
            }
        }
        return ids;
    }

    /** Runs the main looper until the background request has answered. */
    static <T> T awaitMain(AtomicReference<T> ref) throws InterruptedException {
        // Up to 2000 rounds of a 10 ms sleep plus a main-looper drain, about 20 seconds in all. It
        // returns null if nothing was set.
        for (int i = 0; i < 2000 && ref.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    @Test
    public void loadsPagesWithRepliesUnderTheirRoot() throws Exception {
        CommentListModel model = model(7001);
        Pair<CommentListResp, Integer> first = load(model, 2);
        // A first page of 2 returns 4 as its second value while listing two entries, followed by a
        // footer row.
        assertEquals(4, (int) first.getSecond());
        List<CommentListItem> items = model.getItems();
        assertEquals(List.of(5004L, 5003L), ids(items));
        assertTrue(items.get(items.size() - 1) instanceof FooterItem);

        load(model, 2);
        items = model.getItems();
        // The second page adds roots 5002 and 5001. Then 5005 and 5006 follow 5001 as its replies.
        assertEquals(List.of(5004L, 5003L, 5002L, 5001L, 5005L, 5006L), ids(items));
        // Item indexes count non-entry rows too. Here index 5 is the first reply of 5001, marked
        // isFirst, and index 6 is the last one, reporting no more replies.
        CommentItemData reply = (CommentItemData) items.get(5);
        assertEquals(5001L, reply.getParentComment().getId());
        assertTrue(reply.isFirst());
        assertFalse(((CommentItemData) items.get(6)).getHasMoreReplies());
    }

    @Test
    public void aPostedCommentShowsInTheNextList() throws Exception {
        WriteCommentResp resp = new WriteCommentModel(7002, 7002, 0, null).doSend(app(), "Nice read", null, true);
        assertTrue(resp.isSuccess());
        CommentListModel model = model(7002);
        load(model, 20);
        assertEquals(resp.getComment().getId(), (long) ids(model.getItems()).get(0));
        assertEquals("Nice read", model.getItems().stream().filter(i -> i instanceof CommentListEntry)
                .map(i -> ((CommentListEntry) i).getComment().getText()).findFirst().get());
    }

    @Test
    public void likeShowsAtOnceAndIsUndoneWhenTheRequestFails() throws Exception {
        CommentListModel model = model(7001);
        load(model, 20);
        Comment liked = ((CommentListEntry) model.getItems().get(1)).getComment();
        int before = liked.getDiggCount();
        AtomicReference<Boolean> result = new AtomicReference<>();
        // likeComment changes the comment before any request. The flag and count move at once, and
        // the callback gets the server's answer later on the main looper.
        model.likeComment(liked, true, (ok, e) -> result.set(ok));
        assertTrue(liked.isUserDigg());
        assertEquals(before + 1, liked.getDiggCount());
        assertTrue(awaitMain(result));

        // Id 999999 is unknown to the backend. The 2 in the eleventh position is read back as the
        // digg count. So the failed like moves it to 3 and the undo restores 2 and clears the
        // flag.
        Comment gone = new Comment(999999L, 1L, "x", "", "", "gone", 0L, 0, 0L, 0, 2, 0, 0, 0, null, 0, 0, 0, null, null);
        result.set(null);
        model.likeComment(gone, true, (ok, e) -> result.set(ok));
        assertEquals(3, gone.getDiggCount());
        assertFalse(awaitMain(result));
        assertFalse(gone.isUserDigg());
        assertEquals(2, gone.getDiggCount());
    }

    @Test
    public void aReplyGoesUnderItsParentAndLeavesWithIt() throws Exception {
        CommentListModel model = model(7001);
        load(model, 20);
        // The seventh value, 5002, is the parent. insertComment places the reply directly after
        // comment 5002 and raises that comment's reply count to 1.
        Comment reply = new Comment(990001L, 1L, "me", "", "", "me too", 5002L, 0, 0L, 0, 0, 0, 0, 0, null, 0, 0, 0, null, null);
        model.insertComment(reply);
        List<Long> ids = ids(model.getItems());
        assertEquals(ids.indexOf(5002L) + 1, ids.indexOf(990001L));
        Comment parent = ((CommentListEntry) model.getItems().get(ids.indexOf(5002L) + 1)).getComment();
        assertEquals(1, parent.getReplyCount());

        // Removing the parent also drops the reply placed under it.
        model.removeComment(parent);
        assertFalse(ids(model.getItems()).contains(990001L));
    }

    @Test
    public void deleteDropsTheCommentHereAndOnTheServer() throws Exception {
        WriteCommentResp posted = new WriteCommentModel(7003, 7003, 0, null).doSend(app(), "to delete", null, true);
        CommentListModel model = model(7003);
        load(model, 20);
        // The local list drops the comment at once. The server delete may land later, so the
        // reload is polled up to 200 times at 10 ms before the final check.
        model.deleteComment(posted.getComment());
        assertTrue(ids(model.getItems()).isEmpty());
        for (int i = 0; i < 200 && !ids(reload(7003)).isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertTrue(ids(reload(7003)).isEmpty());
    }

    private static List<CommentListItem> reload(long group) throws Exception {
        CommentListModel model = model(group);
        load(model, 20);
        return model.getItems();
    }

    @Test
    public void aFailedLoadEndsInAnErrorRowAndRetriesTheSamePage() throws Exception {
        int closed;
        // Binding port 0 picks a free port. Closing the socket leaves nothing listening on it, so
        // the load fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        CommentListModel model = new CommentListModel(app(), "http://localhost:" + closed, Constants.API_VERSION,
                NetworkClient.getInstance(), 7001, 7001, 0, SortType.TOP);
        // A failed load reports -1 and ends the list with a LikeItem row.
        assertEquals(-1, (int) load(model, 2).getSecond());
        List<CommentListItem> items = model.getItems();
        assertTrue(items.get(items.size() - 1) instanceof LikeItem);
        // The retry asks for the same page, so the response's next cursor is still 0.
        assertEquals(0, load(model, 2).getFirst().getNextCursor());
    }
}
