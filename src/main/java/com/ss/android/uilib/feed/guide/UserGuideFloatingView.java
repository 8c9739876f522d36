package com.ss.android.uilib.feed.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A floating tip pointing at a part of a feed cell: its text, style (0 dark, 1 accent), position
 * (0 above, 1 below its anchor) and offset come from an Option; it shows until dismissed.
 */
public class UserGuideFloatingView extends TextView {
    public static class Option {
        public int style;
        public int position;
        public int offset;
        public CharSequence text;
    }

    public UserGuideFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void setOption(Option option) {
        setText(option.text);
        setBackgroundColor(option.style == 1 ? 0xFFE0362C : 0xCC000000);
        setTextColor(0xFFFFFFFF);
        setTranslationY(option.position == 1 ? option.offset : -option.offset);
    }

    public void show() {
        setAlpha(0f);
        setVisibility(View.VISIBLE);
        animate().alpha(1f).setDuration(200).start();
    }

    public void dismiss() {
        setVisibility(View.GONE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
