package com.ss.android.application.app.schema;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.BaseStatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.utils.app.UrlBuilder;

/**
 * Records the feed request a launch starts with and reports, once per launch, whether it
 * succeeded and how long it took.
 */
public final class SchemaUtils {
    private static volatile boolean reported;

    private SchemaUtils() {
    }

    /** A record of the request built so far; null for a null builder. */
    public static SchemaRecord createRecord(UrlBuilder builder) {
        if (builder == null) {
            return null;
        }
        return new SchemaRecord(builder.build(), System.currentTimeMillis());
    }

    public static boolean isReported() {
        return reported;
    }

    public static void setReported(boolean value) {
        reported = value;
    }

    public static void reportSuccess(Context context, SchemaRecord record) {
        report(context, record, true);
    }

    public static void reportFailure(Context context, SchemaRecord record) {
        report(context, record, false);
    }

    private static void report(Context context, SchemaRecord record, boolean success) {
        if (record == null) {
            return;
        }
        SchemaRequestEvent event = new SchemaRequestEvent();
        event.mResult = success ? "success" : "failure";
        event.mDuration = System.currentTimeMillis() - record.createTime;
        event.mParams = record.params;
        StatisticManager.onEvent(context, event);
    }

    static class SchemaRequestEvent extends BaseStatisticEvent {
        @SerializedName("result")
        String mResult;
        @SerializedName("duration")
        long mDuration;
        @SerializedName("params")
        String mParams;

        @Override
        public String getTagName() {
            return "schema_feed_request";
        }
    }
}
