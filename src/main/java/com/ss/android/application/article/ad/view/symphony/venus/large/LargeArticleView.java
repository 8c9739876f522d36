/*
 * Large article ad card. It sizes its cover image and media container to the full content width,
 * with a height taken from the ad's image aspect ratio. When hasVideoInfo(ad) is true it shows the
 * source as the title and the ad title as the body. The content width is cached after the first
 * computation. LargeGifView and LargeVideoView reuse all of this with other layouts.
 */
package com.ss.android.application.article.ad.view.symphony.venus.large;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.application.article.ad.view.symphony.venus.LargeCardBaseView;

public class LargeArticleView extends LargeCardBaseView {
    private static final String logTag = "a";
    /**
     * Cached content width in pixels; -1 means it has not been computed yet.
     */
    private int contentWidthCache = -1;
    public LargeArticleView(Context context) {
        super(context);
    }

    @Override
    protected void setupSubclassViews() {
        recycleObject(appIconView);
        recycleObject(titleView);
        recycleObject(mediaContainer);
        recycleObject(coverImageView);
        recycleObject(videoPlayIcon);
        recycleObject(videoDurationView);
        recycleObject(bodyView);
        recycleObject(labelView);
        recycleObject(popIconView);
        recycleObject(callToActionView);
    }

    @Override
    protected void bindMediaContent() {
        // Both views are resized with the same ratio, so the cover image and the media container
        // always match in size.
        resetCoverImage();
        isVideoDisabled();
    }

    @Override
    public String getLogTag() {
        return LargeArticleView.class.getSimpleName();
    }

    private void resetCoverImage() {
        if (coverImageView != null) {
            int contentWidth = getContentWidth();
            // Use 1.92 when the image size is unknown or the image is taller than wide
            float originRatio = 1.92f;
            if (ad.getImageWidth() > 0 && ad.getImageHeight() > 0) {
                originRatio = (float) ad.getImageWidth() / ad.getImageHeight();
            }
            // Example: a 1200x628 image gives a ratio of about 1.91, so a 1080 px content width
            // gets a height of 565. A 600x800 image has a ratio of 0.75, which falls back to 1.92
            // and gives 562.
            float ratio = originRatio < 1 ? 1.92f : originRatio;
            int height = (int) (contentWidth / ratio);
            ViewGroup.LayoutParams params = coverImageView.getLayoutParams();
            // Layout params are reassigned only when the size changed, so a rebind at the same
            // size does not request a new layout.
            if (params.height != height || params.width != contentWidth) {
                params.height = height;
                params.width = contentWidth;
                coverImageView.setLayoutParams(params);
            }
        }
    }

    /**
     * Applies the same ratio computation as resetCoverImage to the media container.
     */
    private void isVideoDisabled() {
        if (mediaContainer != null) {
            int contentWidth = getContentWidth();
            float originRatio = 1.92f;
            if (ad.getImageWidth() > 0 && ad.getImageHeight() > 0) {
                originRatio = (float) ad.getImageWidth() / ad.getImageHeight();
            }
            float ratio = originRatio < 1 ? 1.92f : originRatio;
            int height = (int) (contentWidth / ratio);
            ViewGroup.LayoutParams params = mediaContainer.getLayoutParams();
            if (params.height != height || params.width != contentWidth) {
                params.height = height;
                params.width = contentWidth;
                mediaContainer.setLayoutParams(params);
            }
        }
    }

    // Screen width minus the root view's horizontal padding, computed once
    private int getContentWidth() {
        // A cached value of zero or less, including the initial -1, is recomputed, so a
        // non-positive width is never kept.
        if (contentWidthCache <= 0) {
            contentWidthCache = ViewUtils.getScreenWidth(context) -
                    rootView.getPaddingLeft() - rootView.getPaddingRight();
        }
        return contentWidthCache;
    }

    @Override
    protected void setBody(boolean useBnStyle) {
        // Ads with video info put their title into the body view. Other ads keep the base class
        // text.
        if (hasVideoInfo(ad)) {
            ViewUtils.setText(bodyView, ad.getTitle());
        } else {
            super.setBody(useBnStyle);
        }
    }

    @Override
    protected void setTitle(boolean useBnStyle) {
        // Likewise, the title view shows the ad's source for ads with video info.
        if (hasVideoInfo(ad)) {
            ViewUtils.setText(titleView, ad.getSource());
        } else {
            super.setTitle(useBnStyle);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.symphony_venus_ad_view_large_article;
    }
}
