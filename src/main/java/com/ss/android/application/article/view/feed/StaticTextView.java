package com.ss.android.application.article.view.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A feed title; its size follows the font size setting (small, normal, large, extra large). */
public class StaticTextView extends TextView {
    /** Title sizes in sp, by font size setting. */
    public static final float[] textSizes = {16f, 18f, 20f, 22f};

    public StaticTextView(Context context) {
        super(context);
    }

    public StaticTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The textSizes index of a font size setting (0 normal, 1 small, 2 large, 3 extra large, as the
     * settings screen stores it); an unknown setting reads as normal.
     */
    public static int getSizeIndex(int fontSize) {
        return fontSize == 1 ? 0 : fontSize >= 2 && fontSize < textSizes.length ? fontSize : 1;
    }
}
