package com.ss.android.application.article.detail.newdetail.comment;

/**
 * Handed by a comment list to the page that opens a comment's detail (onCommentDetailRequested),
 * which passes it on to the comment detail it shows. The callers only pass it along.
 */
public interface CommentDetailCallback {
}
