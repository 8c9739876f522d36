/*
 * Tests SearchRepository and the hot-word helpers against the test backend. Loads are asynchronous
 * with callbacks. The await helper polls the result list while draining the main looper, where
 * results are delivered. A second load with the same input is answered synchronously from cache.
 * That is why the same-instance checks need no waiting.
 */
package com.ss.android.application.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import backend.BackendServer;

import com.ss.android.application.app.search.model.SearchEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchRepositoryTest {
    /**
     * This polls for up to 1000 rounds of 20 ms and gives up quietly. On timeout the caller's
     * get(0) is what fails.
     */
    private static void await(List<?> list) throws InterruptedException {
        for (int i = 0; i < 1000 && list.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void trendingAndSuggestionsComeFromTheBackendAndAreCached() throws Exception {
        BackendServer.start();
        SearchRepository repo = new SearchRepository();
        List<SearchEntity.SearchTrending> trending = new ArrayList<>();
        repo.loadTrending(false, trending::add);
        await(trending);
        List<String> queries = new ArrayList<>();
        for (SearchEntity.SearchTrending.HotWord w : trending.get(0).hotWords) {
            queries.add(w.query);
        }
        // topics gain their "#", keywords stay as they are
        assertEquals("[#World Cup, election results, monsoon, #cricket]", queries.toString());
        assertEquals(2, trending.get(0).lines);
        // Passing true lets the answer come from cache. trending.get(1) exists right away, so the
        // callback ran synchronously, with the same object as before.
        repo.loadTrending(true, trending::add);
        assertSame(trending.get(0), trending.get(1));

        List<List<SearchEntity.SearchSuggestion>> suggestions = new ArrayList<>();
        // The upper-case query still matches the lower-case "cricket" suggestions.
        repo.loadSuggestions("CRI", (list, source) -> suggestions.add(list));
        await(suggestions);
        assertEquals(2, suggestions.get(0).size());
        assertEquals("cricket score", suggestions.get(0).get(0).keyWord);
        assertEquals(2, suggestions.get(0).get(0).end);
        repo.loadSuggestions("CRI", (list, source) -> suggestions.add(list));
        // Both calls share the query, so the second is answered at once with the same cached list.
        assertSame(suggestions.get(0), suggestions.get(1));
    }

    @Test
    public void hotWordsRotateAndThePromotedWordComesFirstOnce() throws Exception {
        BackendServer.start();
        // The app's start (SearchModuleInit) has already asked for the hot words; the listener
        // hears that refresh, as the home page's does.
        List<String> seen = new ArrayList<>();
        // The listener records the current hot word on every refresh and on every advance, so seen
        // grows by one for each.
        SearchTrendWordManager.INSTANCE.addListener(() -> seen.add(SearchTrendWordManager.INSTANCE.getCurrentHotWord().query));
        await(seen);
        // Earlier tests' starts refresh the same words too: let those land, then follow the rotation.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The list is reset and seeded with the current word, so the rotation below is traced from
        // a known start.
        seen.clear();
        seen.add(SearchTrendWordManager.INSTANCE.getCurrentHotWord().query);
        assertEquals("#World Cup", seen.get(0));
        for (int i = 0; i < 4; i++) {
            // There are four words, so four advances wrap back to the first: the expected list
            // ends with the word it started from.
            SearchTrendWordManager.INSTANCE.advanceHotWord(true);
        }
        assertEquals("[#World Cup, election results, monsoon, #cricket, #World Cup]", seen.toString());

        SearchEntity.SearchTrending.HotWord monsoon = new SearchEntity.SearchTrending.HotWord();
        monsoon.query = "monsoon";
        List<SearchEntity.SearchTrending.HotWord> list = new ArrayList<>();
        for (String q : new String[]{"a", "monsoon", "b"}) {
            SearchEntity.SearchTrending.HotWord w = new SearchEntity.SearchTrending.HotWord();
            w.query = q;
            list.add(w);
        }
        // Promoting monsoon into [a, monsoon, b] gives [monsoon, a, b]. The entry with the same
        // query is dropped even though it is a different object, so the size stays 3.
        List<SearchEntity.SearchTrending.HotWord> promoted = SearchHotWordHelper.INSTANCE.promoteHotWord(monsoon, list);
        assertEquals(3, promoted.size());
        assertSame(monsoon, promoted.get(0));
        assertEquals("highlight", monsoon.attribute);
        assertEquals("b", promoted.get(2).query);
    }
}
