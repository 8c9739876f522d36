package com.ss.android.uilib.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The ring drawn over a verified user's avatar; shown or hidden by ImageUtils.showShining. */
public class ShiningView extends View {
    public ShiningView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
