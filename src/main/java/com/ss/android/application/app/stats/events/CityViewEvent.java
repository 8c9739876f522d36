package com.ss.android.application.app.stats.events;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.BaseStatisticEvent;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** The page being viewed and its tab, merged into the page's events. */
public class CityViewEvent extends StatisticEvent {
    @SerializedName("view")
    public String mView;
    @SerializedName("view_tab")
    public String mViewTab;
    /** The channel (category) being viewed, and its parameter. */
    @SerializedName("view_channel")
    public String mViewChannel;
    @SerializedName("view_channel_parameter")
    public String mViewChannelParameter;

    /**
     * Adds an article's params (its fields and the params combined into it) with a prefix before each
     * name: view_ for the page being viewed (isView), else source_, so they don't clash with the event's own.
     */
    public void mergeArticleParamsToViewWithPrefix(StatEvent articleParams, boolean isView) {
        mergeWithPrefix(this, articleParams, isView ? "view_" : "source_");
    }

    static void mergeWithPrefix(StatisticEvent into, StatEvent params, String prefix) {
        if (params == null) {
            return;
        }
        Gson gson = new Gson();
        JsonObject fields = (params instanceof BaseStatisticEvent
                ? ((BaseStatisticEvent) params).toJsonTree(gson) : gson.toJsonTree(params)).getAsJsonObject();
        try {
            JSONObject source = new JSONObject(fields.toString());
            JSONObject prefixed = new JSONObject();
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                prefixed.put(prefix + key, source.get(key));
            }
            into.combineJsonObjectV3(prefixed);
        } catch (JSONException e) {
            // a field set that is no JSON object adds nothing
        }
    }
}
