package com.ss.android.commentcore.list;

import com.ss.android.commentcore.list.item.CommentListItem;

import java.util.List;

/** What a comment model hands back after a change: the rows to show. */
public interface CommentBaseResp {
    enum CommentRespType { LIST, DETAIL }

    CommentRespType getRespType();

    List<CommentListItem> getItems();
}
