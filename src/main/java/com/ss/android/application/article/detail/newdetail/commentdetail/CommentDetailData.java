package com.ss.android.application.article.detail.newdetail.commentdetail;

import com.ss.android.commentcore.list.detail.model.CommentDetailParams;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.uilib.utils.UserTypeUtils;

import org.json.JSONObject;

/** A comment's detail as the server sends it; LikeUser is one user who liked the comment. */
public class CommentDetailData {
    public static class LikeUser extends CommentDetailParams {
        public LikeUser(long userId, String userName, String avatarUrl, boolean verified, String authInfo) {
            super(userId, userName, avatarUrl, verified, authInfo);
        }

        /** The text shown on the avatar: what the user is verified as, if anything. */
        public String getLabel() {
            AuthorVerifyInfo info = UserTypeUtils.parseVerifyInfo(authInfo);
            return info == null ? null : info.auth_info;
        }

        public static LikeUser fromJson(JSONObject json) {
            return new LikeUser(json.optLong("user_id"), json.optString("name"), json.optString("avatar_url"),
                    json.optBoolean("user_verified"), json.optString("user_auth_info"));
        }
    }
}
