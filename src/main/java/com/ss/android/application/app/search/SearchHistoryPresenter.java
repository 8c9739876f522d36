/*
 * Keeps the history as an in-memory list and mirrors it to one SharedPreferences entry holding a
 * JSON array string. The constructor reads that entry once. Each later change either rewrites the
 * whole array or removes the entry, using apply(). Unreadable saved text is dropped rather than
 * reported. destroy empties only the memory copy.
 */
package com.ss.android.application.app.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** The words the user searched, newest first, at most 8, kept in the app's preferences. */
public class SearchHistoryPresenter {
    static final int MAX_HISTORY = 8;
    private static final String PREFS = "search_history";
    private static final String KEY_WORDS = "words";

    private final SharedPreferences prefs;
    /**
     * The working copy that every method reads and changes; getHistory hands out copies, so
     * callers cannot alter it.
     */
    private final List<String> history = new ArrayList<>();

    public SearchHistoryPresenter(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        load();
    }

    private void load() {
        history.clear();
        String saved = prefs.getString(KEY_WORDS, null);
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        try {
            JSONArray words = new JSONArray(saved);
            // The cap also holds on load: a saved array of 10 words yields its first 8 non-empty
            // ones.
            for (int i = 0; i < words.length() && history.size() < MAX_HISTORY; i++) {
                String word = words.optString(i);
                // Empty entries are skipped and do not count toward the cap.
                if (!TextUtils.isEmpty(word)) {
                    history.add(word);
                }
            }
        } catch (JSONException e) {
            // Text that is not a JSON array is deleted, so the history starts empty and stays that
            // way on later loads.
            prefs.edit().remove(KEY_WORDS).apply();
        }
    }

    private void store() {
        prefs.edit().putString(KEY_WORDS, new JSONArray(history).toString()).apply();
    }

    /** A copy of the history, newest first. */
    public List<String> getHistory() {
        return new ArrayList<>(history);
    }

    /** The word moves to the top (once); the oldest drop off beyond 8. */
    public void saveHistory(String query) {
        // Null, empty or blank queries change nothing and write nothing.
        if (query == null || TextUtils.isEmpty(query.trim())) {
            return;
        }
        String word = query.trim();
        // Removing first keeps each word once, matching by exact equals: with [a, b, c], saving "
        // b " trims to b and gives [b, a, c].
        history.remove(word);
        history.add(0, word);
        // Saving a new word into a full list of 8 makes 9, so the loop drops the last one.
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        store();
    }

    public void removeHistory(String query) {
        // The query is not trimmed here, and nothing is written unless a matching word was found.
        if (query != null && history.remove(query)) {
            store();
        }
    }

    public void clearHistory() {
        history.clear();
        prefs.edit().remove(KEY_WORDS).apply();
    }

    /** The page is gone: the words were already saved on each change. */
    public void destroy() {
        history.clear();
    }
}
