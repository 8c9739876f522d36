/*
 * Carries one crash's fields under the JSON keys the statistics payload expects and reports them
 * under the tag app_crash. isFiltered lets a caller drop an event before it is sent.
 */
package com.ss.android.application.startprotector.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.BaseStatisticEvent;

/**
 * A crash as reported to statistics.
 */
public class CrashEvent extends BaseStatisticEvent {

    @SerializedName("stacktrace")
    public String mStacktrace;
    @SerializedName("crash_time")
    public long mTimeStamp;
    @SerializedName("error_msg")
    public String mErrorMessage;
    @SerializedName("continue_count")
    public int mContinueCount;
    @SerializedName("page_shown")
    public int mPageShown;

    /** A crash without a stack trace carries nothing to report. */
    public static boolean isFiltered(CrashEvent event) {
        // TextUtils.isEmpty is true for both null and an empty string, so a null stack trace is
        // filtered as well.
        return TextUtils.isEmpty(event.mStacktrace);
    }

    @Override
    public String getTagName() {
        return "app_crash";
    }
}
