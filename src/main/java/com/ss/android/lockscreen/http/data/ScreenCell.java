package com.ss.android.lockscreen.http.data;

import com.google.gson.annotations.SerializedName;

/** One lock screen card: a news item from the server, or the closing "read more" card. */
public class ScreenCell {
    public enum Type { Feed, ReadMore }

    /** The cell shown after the last page change made by a new intent. */
    public static ScreenCell current;

    public long id;
    public Type type = Type.Feed;
    public String title;
    public String info;
    @SerializedName("user_name")
    public String userName;
    /** Milliseconds. */
    @SerializedName("post_time")
    public long postTime;
    @SerializedName("avatar_url")
    public String avatarUrl;
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("open_url")
    public String openUrl;
}
