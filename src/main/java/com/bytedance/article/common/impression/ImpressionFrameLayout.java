/*
 * A FrameLayout that forwards entry shows and hides to the Impression set on it; each call does
 * nothing until one is set.
 */
package com.bytedance.article.common.impression;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout that is a comment area: it times the impression handed to it. */
public class ImpressionFrameLayout extends FrameLayout implements CommentAreaView {
    private Impression impression;

    public ImpressionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImpression(Impression impression) {
        this.impression = impression;
    }

    @Override
    public void showEntry() {
        if (impression != null) {
            impression.begin();
        }
    }

    @Override
    public void hideEntry() {
        if (impression != null) {
            impression.end();
        }
    }

    @Override
    public void resetImpression() {
        // Ending first closes the open span into the total, so the restart opens a fresh span;
        // begin() alone would be skipped while a span is open.
        hideEntry();
        showEntry();
    }
}
