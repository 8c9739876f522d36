/*
 * Holds one page of comments with a has-more flag and total.
 */
package com.ss.android.application.article.comment;

public class CommentListResult {
    public boolean hasMore;
    public int total;
    public CommentList data;
}
