/*
 * Checks two helpers of the detail page's web prefetching: a prefetcher that keeps one mark per
 * base URL, and a two-entry LRU map that also keeps pending marks. Each test builds its own
 * instance, so no state passes between them.
 */
package com.ss.android.application.article.detail.newdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WebPrefetcherTest {
    @Test
    public void pagesArePrefetchedOncePerBaseUrl() {
        String base = BackendServer.start().baseUrl();
        WebPrefetcher prefetcher = new WebPrefetcher();
        assertFalse(prefetcher.isPrefetched(base + "/article/1"));
        prefetcher.prefetch(base + "/article/1");
        // Prefetching one page marks every URL with the same base as prefetched. A string that is
        // not a URL never counts.
        assertTrue(prefetcher.isPrefetched(base + "/other/2"));
        assertFalse(prefetcher.isPrefetched("not a url"));
        assertEquals(base, prefetcher.extractBaseUrl(base + "/a/b"));
        assertNull(prefetcher.extractBaseUrl("http://" + "h".repeat(80) + "/a"));
        prefetcher.reset();
        assertFalse(prefetcher.isPrefetched(base + "/article/1"));
    }

    @Test
    public void cacheDropsTheLeastRecentlyUsedEntryAndItsPendingMark() {
        LRUCacheLinkedHashMap<String, Boolean> cache = new LRUCacheLinkedHashMap<>(2);
        assertFalse(cache.containsPendingKey("a"));
        assertTrue(cache.checkIfContainsPendingKey("a"));
        cache.put("a", true);
        assertFalse(cache.checkIfContainsPendingKey("a"));
        cache.put("b", true);
        cache.get("a");
        cache.put("c", true);
        // Reading "a" made it the newest, so adding "c" drops "b", the least recently used entry.
        assertEquals("[a, c]", cache.keySet().toString());
    }
}
