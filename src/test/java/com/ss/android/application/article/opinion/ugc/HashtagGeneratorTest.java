/*
 * Runs HashtagGenerator.checkHashtags over the rich-text spans of a title, with the backend
 * answering hashtag lookups. It checks that forum ids are filled in place on the span objects.
 * span builds an item from start, length, type and forum id, leaving the other fields empty or
 * null.
 */
package com.ss.android.application.article.opinion.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.android.buzz.RichSpan.RichSpanItem;
import com.ss.android.framework.retrofit.RetrofitNetworkAdapter;
import com.ss.android.network.NetworkClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HashtagGeneratorTest {
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    private static RichSpanItem span(int start, int length, int type, Long forumId) {
        return new RichSpanItem("", start, length, type, null, forumId, null);
    }

    @Test
    public void newHashtagsAreCreatedAndKnownOnesKeepTheirId() {
        // Each test sets the network adapter before the check runs.
        NetworkClient.setAdapter(new RetrofitNetworkAdapter());
        String title = "off to #Travel and #harbour @ann";
        List<RichSpanItem> spans = new ArrayList<>();
        // Offsets follow the title: 7 to 13 is "#Travel", 19 to 26 is "#harbour", and 28 to 31 is
        // "@ann". The type-2 spans cover the hashtags and the type-1 span covers the mention.
        spans.add(span(7, 7, 2, null));
        spans.add(span(19, 8, 2, null));
        spans.add(span(28, 4, 1, null));
        // A second span over "#Travel" that already carries id 5.
        spans.add(span(7, 7, 2, 5L));
        assertTrue(HashtagGenerator.INSTANCE.checkHashtags(title, spans));
        // The known tag gets 7001, the new tag gets a fresh id above 7003, the mention stays null,
        // and a preset id is kept.
        assertEquals(Long.valueOf(7001), spans.get(0).getForumId());
        long created = spans.get(1).getForumId();
        assertTrue(created > 7003);
        assertEquals(null, spans.get(2).getForumId());
        assertEquals(Long.valueOf(5), spans.get(3).getForumId());

        spans.get(1).setForumId(null);
        // Clearing the id and checking again brings back the same created id, so "#harbour" is not
        // created twice.
        assertTrue(HashtagGenerator.INSTANCE.checkHashtags(title, spans));
        assertEquals(Long.valueOf(created), spans.get(1).getForumId());
    }

    @Test
    public void aSpanOutsideTheTitleFails() {
        NetworkClient.setAdapter(new RetrofitNetworkAdapter());
        List<RichSpanItem> spans = new ArrayList<>();
        // The span 3 plus 20 runs past the 4-character title "a #b", so the check fails.
        spans.add(span(3, 20, 2, null));
        assertFalse(HashtagGenerator.INSTANCE.checkHashtags("a #b", spans));
    }
}
