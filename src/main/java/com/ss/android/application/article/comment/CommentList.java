package com.ss.android.application.article.comment;

import java.util.ArrayList;
import java.util.List;

/** The comments of one item as a page of the comment API lists them. */
public class CommentList {
    public final List<CommentItem> items = new ArrayList<>();
    public final List<CommentItem> pinnedComments = new ArrayList<>();
    /** Comments the server counts for the item; -1 while unknown. */
    public int totalCount = -1;
    public boolean hasMore;
    /** 1 when the user may delete comments of this list. */
    public int status;

    public CommentList() {
    }

    public CommentList(CommentList other) {
        copyFrom(other);
    }

    public void copyFrom(CommentList other) {
        clear();
        items.addAll(other.items);
        pinnedComments.addAll(other.pinnedComments);
        totalCount = other.totalCount;
        hasMore = other.hasMore;
        status = other.status;
    }

    public void clear() {
        items.clear();
        pinnedComments.clear();
        totalCount = -1;
        hasMore = false;
        status = 0;
    }
}
