package com.ss.android.application.article.comment;

/** Takes the comments that CommentAdapter.updateReplyItems finds for a user. */
public interface ReplyCollector {
    void collect(CommentItem item);
}
