/*
 * Card base that shows three images from an in-house bound ad. It always shows the source as the
 * title and the ad title as the body, and it turns video off. The three image views are found
 * after inflation and are filled in bindCoverImage.
 */
package com.ss.android.application.article.ad.view.symphony.venus.multiimage;

import android.content.Context;

import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.CollectionUtils;
import com.ss.android.application.article.ad.view.symphony.venus.LargeCardBaseView;

import java.util.List;

public abstract class MultiImageBaseView extends LargeCardBaseView {

    protected SSImageView adImage0;

    protected SSImageView adImage1;

    protected SSImageView adImage2;

    public MultiImageBaseView(Context context) {
        super(context);
    }

    @Override
    protected void initAfterInflate() {
        super.initAfterInflate();
        adImage0 = (SSImageView) rootView.findViewById(R.id.ad_image0);
        adImage1 = (SSImageView) rootView.findViewById(R.id.ad_image1);
        adImage2 = (SSImageView) rootView.findViewById(R.id.ad_image2);
    }

    @Override
    protected boolean bindCoverImage() {
        if (!ad.isInHouseAdBound()) {
            return false;
        }
        List<String> urls = ad.getInHouseAd().getTrackUrls();
        // Needs at least three images to fill the three slots
        if (!CollectionUtils.isEmpty(urls) && urls.size() >= 3) {
            adImage0.placeholder(defaultImageRes).load(urls.get(0));
            adImage1.placeholder(defaultImageRes).load(urls.get(1));
            adImage2.placeholder(defaultImageRes).load(urls.get(2));
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void setBody(boolean useBnStyle) {
        ViewUtils.setText(bodyView, ad.getTitle());
    }

    @Override
    protected void setTitle(boolean useBnStyle) {
        ViewUtils.setText(titleView, ad.getSource());
    }

    @Override
    protected boolean isVideoEnabled() {
        return false;
    }

}
