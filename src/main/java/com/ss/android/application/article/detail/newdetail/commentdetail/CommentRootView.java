package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The root of the comment detail page; pages shown inside it listen through CommentRootListener. */
public class CommentRootView extends FrameLayout {
    public interface CommentRootListener {
    }

    public CommentRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
