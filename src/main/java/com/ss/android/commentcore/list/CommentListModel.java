package com.ss.android.commentcore.list;

import android.content.Context;

import com.ss.android.application.article.comment.Comment;
import com.ss.android.commentcore.list.item.CommentListItem;

import java.util.List;

import kotlinx.coroutines.Deferred;

/** The comments of one article or post, as the list presenter reads and changes them. */
public interface CommentListModel {
    interface OnResultListener {
        void onResult(boolean success, Exception exception);
    }

    long getGroupId();

    long getItemId();

    int getAggrType();

    List<CommentListItem> getItems();

    /** Comments asked for in one page. */
    int PAGE_COUNT = 20;

    /** Loads the next page and hands back the whole list with the server's comment count (-1 on failure). */
    Deferred<kotlin.Pair<CommentBaseResp, Integer>> loadComments(Context context, int count);

    default Deferred<kotlin.Pair<CommentBaseResp, Integer>> loadAsync(Context context) {
        return loadComments(context, PAGE_COUNT);
    }

    CommentBaseResp likeComment(Comment comment, boolean digg, OnResultListener listener);

    CommentBaseResp deleteComment(Comment comment);

    CommentBaseResp updateComment(Comment comment);

    CommentBaseResp removeComment(Comment comment);

    CommentBaseResp removeCommentById(long id);

    CommentBaseResp insertComment(Comment comment);

    CommentBaseResp deleteCommentsByUser(long userId);
}
