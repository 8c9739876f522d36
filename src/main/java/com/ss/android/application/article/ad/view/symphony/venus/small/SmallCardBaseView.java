/*
 * Base for the small cards. It keeps the large card's background and pop icon handling and turns
 * video off. For in-house bound ads it fills the title and body before calling the base setters.
 */
package com.ss.android.application.article.ad.view.symphony.venus.small;

import android.content.Context;

import com.ss.android.application.article.ad.view.symphony.venus.LargeCardBaseView;

public abstract class SmallCardBaseView extends LargeCardBaseView {
    public SmallCardBaseView(Context context) {
        super(context);
    }

    @Override
    protected void setTitle(boolean useBigStyle) {
        // For in-house bound ads the source is written first, and the base setTitle still runs
        // afterwards in every case.
        if (ad != null && ad.isInHouseAdBound()) {
            titleView.setText(ad.getSource());
        }
        super.setTitle(useBigStyle);
    }

    @Override
    protected void setBody(boolean useBigStyle) {
        // Same order for the body: the ad title is written first for in-house bound ads, then the
        // base setBody always runs.
        if (ad != null && ad.isInHouseAdBound()) {
            bodyView.setText(ad.getTitle());
        }
        super.setBody(useBigStyle);
    }

    @Override
    protected boolean isVideoEnabled() {
        return false;
    }

}
