/*
 * Checks comment deletion against BackendServer. One test calls CommentDeleteManager and polls the
 * server's stored comments until the comment and its reply are gone. The other runs
 * DeleteCommentThread directly for an id the server refuses and reads the result it posts to a
 * main-looper handler.
 */
package com.ss.android.application.article.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CommentDeleteManagerTest {
    /**
     * Started once for the class; both tests read its shared state.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
    }

    @SuppressWarnings("unchecked")
    private static boolean stored(long id) {
        // The list is also changed by the server's request thread, so it is scanned while holding
        // its lock.
        List<JsonObject> all = (List<JsonObject>) server.state.get("comments.all");
        synchronized (all) {
            return all.stream().anyMatch(c -> c.get("id").getAsLong() == id);
        }
    }

    /** Deleting a comment through URL_DELETE_COMMENT takes it and its replies off the backend. */
    @Test
    public void deleteRemovesCommentAndReplies() throws Exception {
        // Precondition: comment 5901 and its reply 5902 are stored before the delete.
        assertTrue(stored(5901) && stored(5902));
        CommentDeleteManager.getInstance(RuntimeEnvironment.getApplication()).deleteComment(5901);
        // The delete runs off the test thread, so this polls for up to 400 × 50 ms = 20 s.
        for (int i = 0; i < 400 && stored(5901); i++) {
            Thread.sleep(50);
        }
        assertFalse(stored(5901));
        assertFalse(stored(5902));
    }

    /** A delete the server refuses reaches the handler with an error code. */
    @Test
    public void refusedDeleteReportsError() throws Exception {
        // A one-slot array lets the handler lambda hand back the result, because a captured local
        // must be effectively final.
        DeleteCommentThread.DeleteCommentResult[] got = new DeleteCommentThread.DeleteCommentResult[1];
        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper(), msg -> {
            got[0] = (DeleteCommentThread.DeleteCommentResult) msg.obj;
            return true;
        });
        DeleteCommentThread thread = new DeleteCommentThread(RuntimeEnvironment.getApplication(), handler, 424242, 4, false);
        thread.start();
        // join waits at most 20 s for the request; the idle then delivers the result message
        // posted to the main looper.
        thread.join(20000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(18, got[0].errorCode);
    }
}
