package com.ss.android.application.article.notification;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The unread counts the server reports for the notification and me tabs; kept as the last seen
 * counts so a tip shows only for what changed.
 */
public class NotificationCount {
    @SerializedName("update_count")
    public String mUpdateCount;
    @SerializedName("categories")
    public List<String> categories;
    @SerializedName("income_count")
    public String mIncomeCount;
    @SerializedName("message_count")
    public String mMessageCount;
    @SerializedName("digg_count")
    public String mDiggCount;
    @SerializedName("mention_count")
    public String mMentionCount;
    @SerializedName("tpoint_amount")
    public String tpoinitAmount;
}
