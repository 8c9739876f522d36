package com.ss.android.commentcore.list.detail.model;

/**
 * A user as comment lists show them (who liked a comment): id, name, avatar, verified flag and
 * author info.
 */
public class CommentDetailParams {
    public Long userId;
    public String userName;
    public String avatarUrl;
    public Boolean verified;
    public String authInfo;

    public CommentDetailParams(Long userId, String userName, String avatarUrl, Boolean verified, String authInfo) {
        update(userId, userName, avatarUrl, verified, authInfo);
    }

    public void update(Long userId, String userName, String avatarUrl, Boolean verified, String authInfo) {
        this.userId = userId;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
        this.verified = verified;
        this.authInfo = authInfo;
    }
}
