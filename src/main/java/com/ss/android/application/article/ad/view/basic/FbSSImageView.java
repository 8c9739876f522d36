/*
 * An image view with no behavior of its own; both constructors pass their arguments straight
 * through to SSImageView.
 */
package com.ss.android.application.article.ad.view.basic;

import android.content.Context;
import android.util.AttributeSet;

import com.ss.android.uilib.base.SSImageView;

public class FbSSImageView extends SSImageView {

    public FbSSImageView(final Context context) {
        super(context);
    }

    public FbSSImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

}
