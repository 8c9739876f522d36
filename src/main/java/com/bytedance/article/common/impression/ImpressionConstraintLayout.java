package com.bytedance.article.common.impression;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout whose impressions are counted (the base of rows that report being seen).
 */
public class ImpressionConstraintLayout extends ConstraintLayout implements ImpressionView {
    public ImpressionConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
