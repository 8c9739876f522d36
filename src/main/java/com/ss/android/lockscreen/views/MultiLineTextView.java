package com.ss.android.lockscreen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The card's summary text, over as many lines as its layout gives it. */
public class MultiLineTextView extends TextView {
    public boolean needDrawSlogan;

    public MultiLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(CharSequence content) {
        setText(content);
    }
}
