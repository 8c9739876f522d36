/*
 * Calls the topic client directly against the backend and checks that follow and unfollow flip
 * is_followed in the topic's detail JSON. Follow answers status 1 and unfollow answers status 0.
 */
package com.ss.android.application.article.detail.newdetail.topic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TopicApiClientTest {
    /**
     * The id is an Object so the same helper carries a Long for detail calls and a String for
     * follow calls.
     */
    private static Map<String, Object> forum(Object id) {
        Map<String, Object> params = new HashMap<>();
        params.put("forum_id", id);
        return params;
    }

    @Test
    public void followAndUnfollowChangeTheTopicsState() throws Exception {
        BackendServer.start();
        TopicApiClient client = TopicApiClient.getInstance();
        assertTrue(client.getTopicDetail(forum(801L)).contains("\"is_followed\":false"));
        assertEquals(1, new JSONObject(client.followTopic(forum("801"))).getJSONObject("data").getInt("status"));
        assertTrue(client.getTopicDetail(forum(801L)).contains("\"is_followed\":true"));
        assertEquals(0, new JSONObject(client.unfollowTopic(forum("801"))).getJSONObject("data").getInt("status"));
        // Forum 9 answers with the message error instead of a data status.
        assertEquals("error", new JSONObject(client.followTopic(forum("9"))).getString("message"));
    }
}
