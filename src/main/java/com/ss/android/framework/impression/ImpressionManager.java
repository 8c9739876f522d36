/*
 * Gives out one shared impression group per list, keyed by list type and key name. createGroup
 * looks the group up in a process-wide map and makes it only on the first request for that pair.
 * obtainImpressionParams wraps that group for a pager. Both go through the synchronized
 * createGroup, so two threads asking for a new pair at once still end up with one group.
 */
package com.ss.android.framework.impression;

import android.content.Context;

import com.ss.android.framework.statistic.article.EventParamHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Holds one impression group per list (list type and category), shared by the list's adapters. */
public class ImpressionManager {
    private static final ImpressionManager INSTANCE = new ImpressionManager();
    private final Map<String, ImpressionGroup> groups = new HashMap<>();

    public static ImpressionManager getInstance() {
        return INSTANCE;
    }

    public synchronized ImpressionGroup createGroup(Context context, int listType, String keyName,
                                                    EventParamHelper helper) {
        // For example, list type 3 with key name "news" gives the id "3/news".
        String id = listType + "/" + keyName;
        ImpressionGroup group = groups.get(id);
        if (group == null) {
            // The enter_from value is read only when the group is first made, so a later caller's
            // helper doesn't change an existing group. A JSON failure leaves the extra empty.
            JSONObject extra = new JSONObject();
            try {
                if (helper != null && helper.getString("enter_from") != null) {
                    extra.put("enter_from", helper.getString("enter_from"));
                }
            } catch (org.json.JSONException e) {
                // no extra
            }
            group = new ImpressionGroup(keyName, listType, extra);
            groups.put(id, group);
        }
        return group;
    }

    public ImpressionParams obtainImpressionParams(Context context, int listType, String keyName,
                                                   EventParamHelper helper) {
        // Each call makes a new wrapper, but every wrapper for the same pair holds the same group.
        return new ImpressionParams(createGroup(context, listType, keyName, helper));
    }
}
