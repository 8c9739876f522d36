/*
 * Large video card that reuses LargeArticleView's sizing and text rules with its own layout and a
 * rectangle placeholder image.
 */
package com.ss.android.application.article.ad.view.symphony.venus.large;

import android.content.Context;

import com.ss.android.article.whatshot.R;

public class LargeVideoView extends LargeArticleView {
    private static final String logTag = "c";

    public LargeVideoView(Context context) {
        super(context);
        // Runs after the super constructors, so it overrides the placeholder set by
        // LargeCardBaseView.
        defaultImageRes = R.drawable.venus_default_rectangle_image_placeholder;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.symphony_venus_ad_view_large_video;
    }

}
