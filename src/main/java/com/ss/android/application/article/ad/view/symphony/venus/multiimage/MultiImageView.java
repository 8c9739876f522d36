/*
 * Concrete three-image card. It takes MultiImageBaseView's image binding and text rules and
 * supplies its own layout and the views to recycle, including the three image views.
 */
package com.ss.android.application.article.ad.view.symphony.venus.multiimage;

import android.content.Context;

import com.ss.android.article.whatshot.R;

public class MultiImageView extends MultiImageBaseView {
    public MultiImageView(Context context) {
        super(context);
    }

    @Override
    protected void setupSubclassViews() {
        recycleObject(titleView);
        recycleObject(callToActionView);
        recycleObject(labelView);
        recycleObject(bodyView);
        recycleObject(adImage0);
        recycleObject(adImage1);
        recycleObject(adImage2);
    }

    @Override
    public String getLogTag() {
        return MultiImageView.class.getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.symphony_venus_tt_ad_view_multi_image;
    }
}
