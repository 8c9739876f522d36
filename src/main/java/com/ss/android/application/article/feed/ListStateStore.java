package com.ss.android.application.article.feed;

import android.text.TextUtils;

import com.ss.android.application.app.core.AppCore;

import java.util.HashMap;
import java.util.Map;

/**
 * Per category, the times the last-read tip is placed by: the list's top time before the last
 * refresh (previousMaxTime), the refresh's time range, and the key of the first item seen.
 */
public class ListStateStore {
    private static final ListStateStore INSTANCE = new ListStateStore();

    public static class ListState {
        public long previousMaxTime;
        public long maxTime;
        public long minTime;
        public String firstItemKey;
    }

    private final Map<String, ListState> states = new HashMap<>();

    public static ListStateStore getInstance() {
        return INSTANCE;
    }

    public synchronized ListState get(String category) {
        return states.get(category);
    }

    /** Stores the times; a first item key stored earlier is kept. */
    public synchronized void put(String category, long previousMaxTime, long maxTime, long minTime) {
        ListState state = states.get(category);
        if (state == null) {
            state = new ListState();
            states.put(category, state);
        }
        state.previousMaxTime = previousMaxTime;
        state.maxTime = maxTime;
        state.minTime = minTime;
    }

    public synchronized void remove(String category) {
        states.remove(category);
    }

    /** The tip is placed when the server's last_read_refresh setting is on, for a named category. */
    public boolean isEnabled(String category, int channelType) {
        if (TextUtils.isEmpty(category)) {
            return false;
        }
        Integer flag = AppCore.getInstance().getAppSettings().lastReadRefreshEnable;
        return flag != null && flag > 0;
    }
}
