package com.ss.android.application.article.detail.newdetail.commentdetail;

import com.ss.android.commentcore.list.detail.model.CommentDetailParams;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.uilib.utils.UserTypeUtils;

import com.ss.android.application.article.comment.CommentItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A comment's detail as the server sends it; LikeUser is one user who liked the comment. */
public class CommentDetailData {
    public static class LikeUser extends CommentDetailParams {
        /** The badge drawn over the user's avatar (badge_url); null when none. */
        public String badgeUrl;

        public LikeUser(long userId, String userName, String avatarUrl, boolean verified, String authInfo) {
            super(userId, userName, avatarUrl, verified, authInfo);
        }

        /** The text shown on the avatar: what the user is verified as, if anything. */
        public String getLabel() {
            AuthorVerifyInfo info = UserTypeUtils.parseVerifyInfo(authInfo);
            return info == null ? null : info.auth_info;
        }

        public static LikeUser fromJson(JSONObject json) {
            LikeUser user = new LikeUser(json.optLong("user_id"), json.optString("name"), json.optString("avatar_url"),
                    json.optBoolean("user_verified"), json.optString("user_auth_info"));
            user.badgeUrl = json.optString("badge_url", null);
            return user;
        }
    }

    private CommentItem comment;
    private String articleTitle;
    private String articleImage;
    private String schema;
    /** Who liked the comment, the replies pinned on top and the other replies loaded so far. */
    public final ArrayList<LikeUser> likeUsers = new ArrayList<>();
    public final ArrayList<CommentItem> topReplies = new ArrayList<>();
    public final ArrayList<CommentItem> otherReplies = new ArrayList<>();
    private boolean hasMore;
    private int offset;
    private int likeCount;

    /**
     * The comment, the article it is on (title, image, and the schema that opens it; null when unknown), its likers and
     * replies, whether more replies wait and the offset they start at, and how many users liked it.
     */
    public CommentDetailData(CommentItem comment, String articleTitle, String articleImage, String schema,
                             ArrayList<LikeUser> likeUsers, ArrayList<CommentItem> topReplies,
                             ArrayList<CommentItem> otherReplies, boolean hasMore, int offset, int likeCount) {
        this.comment = comment;
        this.articleTitle = articleTitle;
        this.articleImage = articleImage;
        this.schema = schema;
        if (likeUsers != null) {
            this.likeUsers.addAll(likeUsers);
        }
        if (topReplies != null) {
            this.topReplies.addAll(topReplies);
        }
        if (otherReplies != null) {
            this.otherReplies.addAll(otherReplies);
        }
        this.hasMore = hasMore;
        this.offset = offset;
        this.likeCount = likeCount;
    }

    /**
     * The data of /comment/detail: comment, digg_users, top_replies, replies (one page, from the requested offset),
     * offset (where the next page starts) and has_more. Each reply's mReplyIndex is its place among all replies.
     */
    public static CommentDetailData parse(JSONObject data) {
        CommentItem comment = new CommentItem();
        JSONObject commentJson = data.optJSONObject("comment");
        if (commentJson != null) {
            comment.parseJson(commentJson);
        }
        ArrayList<LikeUser> likers = new ArrayList<>();
        JSONArray diggUsers = data.optJSONArray("digg_users");
        for (int i = 0; diggUsers != null && i < diggUsers.length(); i++) {
            JSONObject user = diggUsers.optJSONObject(i);
            if (user != null) {
                likers.add(LikeUser.fromJson(user));
            }
        }
        ArrayList<CommentItem> top = parseReplies(data.optJSONArray("top_replies"), 0);
        JSONArray replies = data.optJSONArray("replies");
        int nextOffset = data.optInt("offset");
        int first = Math.max(0, nextOffset - (replies != null ? replies.length() : 0));
        ArrayList<CommentItem> others = parseReplies(replies, first);
        return new CommentDetailData(comment, null, null, null, likers, top, others,
                data.optBoolean("has_more"), nextOffset, comment.mDiggCount);
    }

    private static ArrayList<CommentItem> parseReplies(JSONArray array, int firstIndex) {
        ArrayList<CommentItem> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                CommentItem reply = new CommentItem();
                reply.parseJson(json);
                reply.mReplyIndex = firstIndex + list.size();
                list.add(reply);
            }
        }
        return list;
    }

    /**
     * Takes a newer answer: the comment, likers, paging and any article fields it has; its replies replace these when
     * it is a first page, else the other replies are added after the ones loaded.
     */
    public void update(CommentDetailData other) {
        if (other == null) {
            return;
        }
        comment = other.comment;
        if (other.articleTitle != null) {
            articleTitle = other.articleTitle;
        }
        if (other.articleImage != null) {
            articleImage = other.articleImage;
        }
        if (other.schema != null) {
            schema = other.schema;
        }
        likeUsers.clear();
        likeUsers.addAll(other.likeUsers);
        boolean firstPage = other.offset - other.otherReplies.size() <= 0;
        if (firstPage) {
            topReplies.clear();
            topReplies.addAll(other.topReplies);
            otherReplies.clear();
        }
        otherReplies.addAll(other.otherReplies);
        hasMore = other.hasMore;
        offset = other.offset;
        likeCount = other.likeCount;
    }

    public CommentItem getComment() {
        return comment;
    }

    public void setComment(CommentItem comment) {
        this.comment = comment;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public int getOffset() {
        return offset;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleImage() {
        return articleImage;
    }

    /** The schema that opens the article the comment is on; null when unknown. */
    public String getSchema() {
        return schema;
    }
}
