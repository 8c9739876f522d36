/*
 * Runs a FeedbackLoader thread against the backend and checks three results: the message it posts
 * to a main-looper handler, the rows stored in the feedback database, and the unread badge count.
 * The loader runs on its own thread. join waits for it, and idling the main looper then delivers
 * the posted message to the listener.
 */
package com.ss.android.application.app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;
import android.os.Message;

import backend.BackendServer;

import com.ss.android.application.app.mainpage.badge.BadgeManager;
import com.ss.android.framework.handler.MessageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FeedbackLoaderTest {
    @Test
    public void threadsLoadFromTheBackendAreKeptAndCountTheUnreadReplies() throws Exception {
        BackendServer.start();
        Message[] reply = new Message[1];
        // the handler holds its listener weakly, as a screen holds itself
        MessageHandler.ExtraListener screen = msg -> reply[0] = Message.obtain(msg);
        MessageHandler handler = new MessageHandler(Looper.getMainLooper(), screen);
        FeedbackQuery query = new FeedbackQuery("article-pagenewark-android", 0, 502, -1, 7, 5);
        FeedbackLoader loader = new FeedbackLoader(handler, RuntimeEnvironment.getApplication(), query);
        loader.start();
        // Waits at most 20 seconds. If the thread has not posted by then, reply[0] stays null and
        // the asserts fail.
        loader.join(20000);
        ShadowLooper.idleMainLooper();

        // Keeps the listener strongly reachable until the reply has been read, so the weakly held
        // listener cannot be collected before dispatch.
        assertNotNull(screen);
        assertNotNull(reply[0]);
        assertEquals(10, reply[0].what);
        FeedbackQuery answered = (FeedbackQuery) reply[0].obj;
        // The reply's obj is a FeedbackQuery carrying the requestId of 7 that was passed in, which
        // ties the answer to this request.
        assertEquals(7, answered.requestId);
        assertEquals(2, answered.items.size());
        assertEquals(503, answered.items.get(0).id);
        assertEquals("/feedback/image/503.png", answered.items.get(0).imageUrl);
        assertEquals(FeedbackItem.TYPE_REPLY, answered.items.get(1).type);
        assertEquals(504, FeedbackDatabase.getInstance(RuntimeEnvironment.getApplication()).getMaxMinId(true));
        assertEquals("1", BadgeManager.getInstance().getBadge(1).count);
    }
}
