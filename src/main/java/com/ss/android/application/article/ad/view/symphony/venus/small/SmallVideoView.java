/*
 * Small card on the detail video layout. It recycles the same seven views as the other small cards
 * and uses a fixed short log tag. isVideoEnabled stays false, as SmallCardBaseView sets it.
 */
package com.ss.android.application.article.ad.view.symphony.venus.small;

import android.content.Context;

import com.ss.android.article.whatshot.R;

public class SmallVideoView extends SmallCardBaseView {
    private static final String logTag = "c";

    public SmallVideoView(Context context) {
        super(context);
    }

    @Override
    public void setupSubclassViews() {
        recycleObject(titleView);
        recycleObject(labelView);
        recycleObject(callToActionView);
        recycleObject(coverImageView);
        recycleObject(mediaContainer);
        recycleObject(bodyView);
        recycleObject(appIconView);
    }

    @Override
    public String getLogTag() {
        return logTag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.symphony_venus_ad_view_detail_video_small;
    }

}
