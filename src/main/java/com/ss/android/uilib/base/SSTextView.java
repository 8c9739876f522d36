/*
 * An AppCompatTextView subclass that adds no behaviour: each of its three constructors passes its
 * arguments unchanged to the matching superclass constructor.
 */
package com.ss.android.uilib.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The app's text view. */
public class SSTextView extends AppCompatTextView {
    public SSTextView(Context context) {
        super(context);
    }

    public SSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
