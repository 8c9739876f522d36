package com.ss.android.application.article.detail.newdetail.comment;

import com.ss.android.application.article.comment.CommentItem;

import java.util.List;

/** Counts over the comment lists the comment section loads. */
public final class CommentDataLoader {
    private CommentDataLoader() {
    }

    /** The number of comments on the item in the list: replies (a reply id) are not counted. */
    public static int countComments(List<CommentItem> items) {
        if (items == null) {
            return 0;
        }
        int count = 0;
        for (CommentItem item : items) {
            if (item != null && item.mReplyId == 0) {
                count++;
            }
        }
        return count;
    }
}
