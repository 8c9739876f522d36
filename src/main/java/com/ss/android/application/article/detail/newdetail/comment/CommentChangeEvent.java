package com.ss.android.application.article.detail.newdetail.comment;

import com.ss.android.application.article.comment.CommentItem;

/** A comment was added (type 0), deleted (1) or replaced (2) by source; lists of its item follow. */
public class CommentChangeEvent {
    public final Object source;
    public final int type;
    public final CommentItem comment;

    public CommentChangeEvent(Object source, int type, CommentItem comment) {
        this.source = source;
        this.type = type;
        this.comment = comment;
    }
}
