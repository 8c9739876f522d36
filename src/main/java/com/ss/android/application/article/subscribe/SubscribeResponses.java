package com.ss.android.application.article.subscribe;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.subscribe.SubscribeListItem;
import com.ss.android.nativeprofile.ProfileInfoModel;

import java.util.List;

/**
 * The data of the follow module's paged lists: a category's sources (subscribe/medias) and a
 * user's following or followers (follow/following_list, follow/follower_list).
 */
public final class SubscribeResponses {
    private SubscribeResponses() {
    }

    public static class UserListPage {
        @SerializedName("has_more")
        public boolean has_more;
        @SerializedName("next_cursor")
        public long next_cursor;
        @SerializedName("source")
        public List<SubscribeListItem> source;
    }

    public static class FollowListPage {
        @SerializedName("has_more")
        public boolean hasMore;
        @SerializedName("cursor")
        public long cursor;
        @SerializedName("data")
        public List<ProfileInfoModel> data;
    }
}
