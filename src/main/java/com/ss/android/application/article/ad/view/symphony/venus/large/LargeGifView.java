/*
 * Large GIF card with the same sizing and text rules as LargeArticleView. It adds its own layout,
 * a rectangle placeholder image and a log tag built from its own class name.
 */
package com.ss.android.application.article.ad.view.symphony.venus.large;

import android.content.Context;

import com.ss.android.article.whatshot.R;

public class LargeGifView extends LargeArticleView {
    public LargeGifView(Context context) {
        super(context);
        // Assigned after the super constructors run, so it replaces the placeholder that
        // LargeCardBaseView chose.
        defaultImageRes = R.drawable.venus_default_rectangle_image_placeholder;
    }

    @Override
    public String getLogTag() {
        return LargeGifView.class.getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.symphony_venus_ad_view_large_gif;
    }
}
