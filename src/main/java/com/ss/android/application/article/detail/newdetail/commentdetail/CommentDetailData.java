package com.ss.android.application.article.detail.newdetail.commentdetail;

import com.ss.android.commentcore.list.detail.model.CommentDetailParams;

import org.json.JSONObject;

/** A comment's detail as the server sends it; LikeUser is one user who liked the comment. */
public class CommentDetailData {
    public static class LikeUser extends CommentDetailParams {
        public int userType;

        public LikeUser(long userId, String userName, String avatarUrl, boolean verified, String authInfo) {
            super(userId, userName, avatarUrl, verified, authInfo);
        }

        /** The text shown on the avatar: the user's verification info. */
        public String getLabel() {
            return authInfo;
        }

        public static LikeUser fromJson(JSONObject json) {
            LikeUser user = new LikeUser(json.optLong("user_id"), json.optString("name"), json.optString("avatar_url"),
                    json.optBoolean("user_verified"), json.optString("user_auth_info"));
            user.userType = json.optInt("user_type");
            return user;
        }
    }
}
