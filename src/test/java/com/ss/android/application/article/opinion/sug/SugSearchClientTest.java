/*
 * Tests the hashtag and mention suggestion flow against the backend: keyword detection in an
 * EditText, the search client's user and forum tabs, and picking a topic in the suggestion popup.
 * It also covers hashtag detail lookup and Java serialization of a topic parsed from JSON. search
 * builds the query map the client sends and parses the reply as JSON, so the tests assert on raw
 * fields.
 */
package com.ss.android.application.article.opinion.sug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.android.application.app.opinions.hashtag.service.HashtagApiClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.article.opinion.sug.model.SugSearchResult;
import com.ss.android.application.article.opinion.sug.view.HashtagSugPopupWindow;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.BuzzTopic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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
        // The keyword and tab vary per call; count and offset are fixed at 10 and 0.
        Map<String, Object> query = new HashMap<>();
        query.put("keyword", keyword);
        query.put("count", 10);
        query.put("offset", 0);
        query.put("search_tab", tab);
        return JsonParser.parseString(SugSearchClient.Companion.getInstance().search(query)).getAsJsonObject();
    }

    @Test
    public void typingHashKeywordSuggestsHashtagsToPick() throws Exception {
        final List<String> keywords = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        edit.addTextChangedListener(new InputKeywordDetector() {
            @Override
            public void onKeywordDetected(CharSequence keyword, Character trigger) {
                keywords.add(trigger + ":" + keyword);
            }
        });
        // Typing "hi #tr" one character at a time fires the detector on '#', 't' and 'r', each
        // time with the keyword so far and its '#' prefix; "hi " fires nothing.
        for (char c : "hi #tr".toCharArray()) {
            edit.getText().append(c);
        }
        assertEquals("[#:#, #:#t, #:#tr]", keywords.toString());

        // keywords.get(2) is "#:#tr", and substring(3) drops "#:#", leaving "tr" as the search
        // keyword.
        JsonObject found = search("forum", keywords.get(2).substring(3));
        // The TypeToken carries the generic List<BuzzTopic> type, which a plain Class cannot
        // express.
        List<BuzzTopic> topics = new Gson().fromJson(found.getAsJsonObject("data").get("topics"),
                new TypeToken<List<BuzzTopic>>() { }.getType());
        HashtagSugPopupWindow popup = new HashtagSugPopupWindow(activity, null, 0);
        final List<String> picked = new ArrayList<>();
        popup.setSelectCallback((hashtag, id) -> picked.add(hashtag + " " + id));
        popup.setData(topics);
        popup.showAt(edit, 0, 0, false);
        // Idling lets the popup's list bind its rows before the adapter and holders are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = popup.getContentView().findViewById(R.id.input_sug_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first row is the travel topic, handed to the select callback with forum id 7001.
        assertEquals("[travel 7001]", picked.toString());

        edit.getText().append(' ');
        edit.getText().append('x');
        edit.getText().append('@');
        edit.getText().delete(edit.length() - 1, edit.length());
        edit.getText().append('y');
        // After " x@", deleting '@' and typing 'y', the only new report is "@:@", made when '@'
        // was typed. 'y' after the delete fires nothing, so the count stays at four.
        assertEquals(4, keywords.size());
        assertEquals("@:@", keywords.get(3));
    }

    @Test
    public void suggestsUsersForAtAndHashtagsForHash() throws Exception {
        JsonObject users = search("user", "ma");
        assertEquals("success", users.get("message").getAsString());
        SugSearchResult.UserResult found = new Gson().fromJson(users.get("data"), SugSearchResult.UserResult.class);
        assertEquals(2, found.getUsers().size());
        // Any non-zero search id passes.
        assertTrue(found.getSearchId() != 0);
        // Uppercase "TR" still finds two topics, as many as "tr" gave the popup above.
        JsonObject topics = search("forum", "TR");
        assertEquals(2, topics.getAsJsonObject("data").getAsJsonArray("topics").size());
        // A keyword with no match gives an empty topics array, not a missing one.
        assertEquals(0, search("forum", "zzz").getAsJsonObject("data").getAsJsonArray("topics").size());
    }

    @Test
    public void hashtagDetailByForumId() throws Exception {
        Map<String, Object> query = new HashMap<>();
        query.put("forum_id", 7001L);
        JsonObject detail = JsonParser.parseString(HashtagApiClient.Companion.getInstance().fetchHashtagDetail(query)).getAsJsonObject();
        // Forum 7001 resolves to the travel hashtag.
        assertEquals("travel", detail.get("titlebar").getAsString());
        assertEquals(880001, detail.getAsJsonObject("data").get("group_id").getAsLong());
        query.put("forum_id", 1L);
        // An unknown forum id gives a reply with "error" and without "success".
        String missing = HashtagApiClient.Companion.getInstance().fetchHashtagDetail(query);
        assertFalse(missing.contains("success"));
        assertTrue(missing.contains("error"));
    }

    @Test
    public void aTopicWithImagesAndUsersCanBeJavaSerialized() throws Exception {
        // One image JSON is reused for the avatar, the background and each user's avatar.
        String avatar = "{\"url_list\":[{\"url\":\"http://img.test/travel.png\"}],\"uri\":\"travel\"}";
        BuzzTopic topic = new Gson().fromJson("{\"id\":7001,\"name\":\"travel\",\"avatar\":" + avatar
                + ",\"background\":" + avatar + ",\"highlight\":{\"show_blink\":0}"
                + ",\"hot_users\":[{\"name\":\"leo\",\"avatar\":" + avatar + "}]"
                + ",\"active_users\":[{\"id\":5,\"name\":\"mia\",\"description\":\"\",\"avatar\":" + avatar
                + ",\"user_auth_info\":\"{\\\"auth_type\\\":\\\"1\\\"}\"}]}", BuzzTopic.class);
        // user_auth_info holds a string that itself contains JSON; this checks it became an author
        // info object.
        assertNotNull(topic.getActiveUsers().get(0).getAuthorInfo());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes and flushes the stream before toByteArray reads the bytes.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(topic);
        }
        // Reading the object back checks that each nested part survives: images, highlight, hot
        // and active users, and the parsed author info.
        BuzzTopic copy = (BuzzTopic) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("http://img.test/travel.png", copy.getAvatar().getFirstUrl());
        assertEquals("mia", copy.getActiveUsers().get(0).getName());
        assertEquals("1", copy.getActiveUsers().get(0).getAuthorInfo().authType);
        assertNotNull(copy.getHighlight());
        assertEquals("http://img.test/travel.png", copy.getHotUsersInfo().get(0).getAvatar().getFirstUrl());
    }
}
