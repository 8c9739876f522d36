package com.ss.android.application.article.detail.newdetail.topic.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A tweet shown in the topic page's Twitter module, as Twitter gives it: created_at reads like
 * "Wed Aug 27 13:08:45 +0000 2008".
 */
public class TopicTweet {
    @SerializedName("id_str")
    public String id;
    @SerializedName("text")
    public String content;
    @SerializedName("created_at")
    public String createTime;
    @SerializedName("user")
    public User user;

    public static class User {
        @SerializedName("name")
        public String name;
        @SerializedName("screen_name")
        public String screenName;
        @SerializedName("verified")
        public boolean isVerified;
        @SerializedName("profile_image_url_https")
        public String avatarUrl;
    }
}
