/*
 * Tracks time on screen in one record map, keyed by group key plus item key. bindImpression ties a
 * view to a record and starts its clock unless paused. pauseImpressions stops every clock, and
 * resumeImpressions restarts those whose view is shown. packImpressions folds open spans into
 * totals and writes qualifying totals as JSON rows, one ImpressionData per group. It then zeroes
 * those totals and reopens spans for views that are still shown.
 */
package com.bytedance.article.common.impression;

import android.os.SystemClock;
import android.view.View;

import com.ss.android.impression.ImpressionData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts how long each bound item stays on screen, per group, between resume and pause, and packs
 * the counts for reporting.
 */
public class ImpressionManager<T> {
    /**
     * One item's count: shownAt is the start of the open span, or -1 when none is open, and total
     * holds closed spans in milliseconds.
     */
    private static final class Record {
        final ImpressionGroup group;
        final ImpressionItem item;
        View view;
        long shownAt = -1;
        long total;

        Record(ImpressionGroup group, ImpressionItem item) {
            this.group = group;
            this.item = item;
        }

        void stop() {
            if (shownAt >= 0) {
                total += SystemClock.elapsedRealtime() - shownAt;
                shownAt = -1;
            }
        }
    }

    /**
     * LinkedHashMap keeps first-bind order, which is also the order of groups and rows in
     * packImpressions.
     */
    private final Map<String, Record> records = new LinkedHashMap<>();
    private boolean paused;

    /** The item is now shown in view; a view bound to another item before stops counting for it. */
    public void bindImpression(ImpressionGroup group, ImpressionItem item, ImpressionView view) {
        View v = (View) view;
        // A recycled view is moved off whatever item it showed before, so that item stops
        // counting.
        for (Record r : records.values()) {
            if (r.view == v && r.item != item) {
                r.stop();
                r.view = null;
            }
        }
        // The same group key and item key reuse the record, keeping its total across rebinds.
        String key = group.getKeyName() + "/" + item.getImpressionKey();
        Record r = records.get(key);
        if (r == null) {
            r = new Record(group, item);
            records.put(key, r);
        }
        r.view = v;
        // While paused the clock stays closed; resumeImpressions opens it later if the view is
        // shown.
        if (!paused && r.shownAt < 0) {
            r.shownAt = SystemClock.elapsedRealtime();
        }
    }

    public void pauseImpressions() {
        paused = true;
        for (Record r : records.values()) {
            r.stop();
        }
    }

    public void resumeImpressions() {
        paused = false;
        for (Record r : records.values()) {
            if (r.view != null && r.view.isShown() && r.shownAt < 0) {
                r.shownAt = SystemClock.elapsedRealtime();
            }
        }
    }

    /** The counted impressions of each group, long enough to count; the counts start again. */
    public List<ImpressionData> packImpressions() {
        Map<ImpressionGroup, ImpressionData> packed = new LinkedHashMap<>();
        for (Record r : records.values()) {
            r.stop();
            // Totals that are too short go unreported but keep adding up, since total is not reset
            // on this path; the stop above is undone for shown views.
            if (r.total <= 0 || r.total < r.item.getMinValidDuration()) {
                if (!paused && r.view != null && r.view.isShown()) {
                    r.shownAt = SystemClock.elapsedRealtime();
                }
                continue;
            }
            ImpressionData data = packed.get(r.group);
            if (data == null) {
                data = new ImpressionData(r.group.getKeyName(), r.group.getListType(), r.group.getExtra());
                packed.put(r.group, data);
            }
            try {
                JSONObject json = new JSONObject();
                json.put("imp_item_id", r.item.getImpressionKey());
                json.put("type", r.item.getImpressionType());
                json.put("duration", r.total);
                json.put("extra", r.item.getImpressionExtras());
                data.getImpressionArray().put(json);
            } catch (JSONException e) {
                // an impression that cannot be written is left out
            }
            // Zeroing after writing sends each counted millisecond out once.
            r.total = 0;
            if (!paused && r.view != null && r.view.isShown()) {
                r.shownAt = SystemClock.elapsedRealtime();
            }
        }
        return new ArrayList<>(packed.values());
    }
}
