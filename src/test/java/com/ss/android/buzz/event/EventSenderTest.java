/*
 * Sends a topic-click event through the event sender, then polls the backend's app log for it. It
 * checks which fields are sent, how they are renamed and converted, and which are dropped. The
 * backend is started once per class and kept in a static field that awaitLogged reads.
 */
package com.ss.android.buzz.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;
import backend.routes.NetworkRoutes;

@RunWith(RobolectricTestRunner.class)
public class EventSenderTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start();
    }

    @SuppressWarnings("unchecked")
    private static JsonObject awaitLogged(String event) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            for (JsonObject entry : (List<JsonObject>) server.state.get(NetworkRoutes.APP_LOG)) {
                JsonObject body = entry.getAsJsonObject("body");
                if (event.equals(body.get("event").getAsString())) return body.getAsJsonObject("params");
            }
            Thread.sleep(10);
        }
        throw new AssertionError(event + " never reached the app log");
    }

    @Test
    public void topicClickReachesTheLogWithItsFieldsAndTheScreenParams() throws Exception {
        EventParamHelper helper = new EventParamHelper("topic");
        helper.putString("enter_from", "click_category");
        helper.putString("topic_click_position", "card");
        helper.putString("impr_id", "not a number");
        EventSender.INSTANCE.send(new Events.TopicClick("42", true, helper), RuntimeEnvironment.getApplication());
        // Expected mapping: true for joined becomes 1, topic_click_position is sent as position,
        // and the non-numeric impr_id is left out. The helper gets event_name written back into
        // it.
        JsonObject params = awaitLogged("topic_click");
        assertEquals("42", params.get("topic_id").getAsString());
        assertEquals(1, params.get("has_joined").getAsInt());
        assertEquals("normal", params.get("topic_type").getAsString());
        assertEquals("click_category", params.get("enter_from").getAsString());
        assertEquals("card", params.get("position").getAsString());
        assertFalse(params.has("category_name"));
        assertFalse(params.has("impr_id"));
        assertEquals("topic_click", helper.getString("event_name"));
    }
}
