package com.ss.android.application.article.opinion.sug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.android.application.app.opinions.hashtag.service.HashtagApiClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SugSearchClientTest {
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    private static JsonObject search(String tab, String keyword) throws Exception {
        Map<String, Object> query = new HashMap<>();
        query.put("keyword", keyword);
        query.put("count", 10);
        query.put("offset", 0);
        query.put("search_tab", tab);
        return JsonParser.parseString(SugSearchClient.Companion.getInstance().search(query)).getAsJsonObject();
    }

    @Test
    public void typingHashKeywordSuggestsMatchingHashtags() throws Exception {
        final List<String> keywords = new ArrayList<>();
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.addTextChangedListener(new InputKeywordDetector() {
            @Override
            public void onKeywordDetected(CharSequence keyword, Character trigger) {
                keywords.add(trigger + ":" + keyword);
            }
        });
        for (char c : "hi #tr".toCharArray()) {
            edit.getText().append(c);
        }
        assertEquals("[#:#, #:#t, #:#tr]", keywords.toString());
        String last = keywords.get(keywords.size() - 1);
        JsonObject topics = search("forum", last.substring(3));
        assertEquals(2, topics.getAsJsonObject("data").getAsJsonArray("topics").size());

        edit.getText().append(' ');
        edit.getText().append('x');
        edit.getText().append('@');
        edit.getText().delete(edit.length() - 1, edit.length());
        edit.getText().append('y');
        assertEquals("[#:#, #:#t, #:#tr, @:@]", keywords.toString());
    }

    @Test
    public void suggestsUsersForAtAndHashtagsForHash() throws Exception {
        JsonObject users = search("user", "ma");
        assertEquals("success", users.get("message").getAsString());
        assertEquals(2, users.getAsJsonObject("data").getAsJsonArray("users").size());
        JsonObject topics = search("forum", "TR");
        assertEquals(2, topics.getAsJsonObject("data").getAsJsonArray("topics").size());
        assertEquals(0, search("forum", "zzz").getAsJsonObject("data").getAsJsonArray("topics").size());
    }

    @Test
    public void hashtagDetailByForumId() throws Exception {
        Map<String, Object> query = new HashMap<>();
        query.put("forum_id", 7001L);
        JsonObject detail = JsonParser.parseString(HashtagApiClient.Companion.getInstance().fetchHashtagDetail(query)).getAsJsonObject();
        assertEquals("travel", detail.get("titlebar").getAsString());
        assertEquals(880001, detail.getAsJsonObject("data").get("group_id").getAsLong());
        query.put("forum_id", 1L);
        String missing = HashtagApiClient.Companion.getInstance().fetchHashtagDetail(query);
        assertFalse(missing.contains("success"));
        assertTrue(missing.contains("error"));
    }
}
