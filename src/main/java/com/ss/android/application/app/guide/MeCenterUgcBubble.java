/*
 * Positions and shows an image bubble above the right end of the bottom tab bar as a guide handled
 * by GuideController. measureBubbleTop derives the bubble's bottom edge from screen metrics, and
 * getGuideRect turns that edge into the area the guide takes up. onShow and onHide toggle the
 * view, and onShow also loads the configured image. bindBubbleData stores the image-load listener
 * and registers with GuideController; unregisterBus removes it.
 */
package com.ss.android.application.app.guide;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.ss.android.application.ugc.guide.UgcGuideImageLoader;
import com.ss.android.application.ugc.guide.UgcGuideSettings;
import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

/**
 * Bubble guide placed at the right side above the bottom tab.
 */
public class MeCenterUgcBubble extends BaseGuide {

    private SSImageView bubbleView;
    private int bubbleTop;
    private UgcGuideImageLoader.UgcBubbleListener bubbleData;

    public MeCenterUgcBubble(Context context, SSImageView bubbleView) {
        super(context);
        this.bubbleView = bubbleView;
    }

    public void measureBubbleTop(View view) {

        if (mContext == null || view == null) {
            return ;
        }

        // measure(0, 0) passes unspecified size specs, so the view reports its natural height.
        view.measure(0, 0);

        int tabHeight =  mContext.getResources().getDimensionPixelSize(R.dimen.bottom_tab_height);
        // Screen height minus the status bar, the tab bar, a 16dp margin and the measured view
        // height; e.g. 2000 - 60 - 150 - 48 - 100 = 1642 px.
        bubbleTop = (int) (ViewUtils.getScreenHeight(mContext) - ViewUtils.getStatusBarHeight(mContext) - tabHeight
                - ViewUtils.dpToPx(mContext, 16) - view.getMeasuredHeight());
    }

    public void bindBubbleData(UgcGuideImageLoader.UgcBubbleListener listener) {
        if (bubbleView == null) {
            return ;
        }
        this.bubbleData = listener;
        GuideController.getInstance().register(this);
    }

    public void unregisterBus() {
        if (bubbleView == null) {
            return ;
        }
        GuideController.getInstance().unregister(this);
    }

    /**
     * Check whether bubble view is visible
     */
    @Override
    public boolean isBubbleVisible() {
        return bubbleView != null && bubbleView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected Rect getGuideRect() {

        if (bubbleView == null || mContext == null) {
            return null;
        }

        int bubbleHeight =  (int) ViewUtils.dpToPx(mContext, 86.0F);
        int bubbleWidth =  (int) ViewUtils.dpToPx(mContext, 144.0F);
        Rect rect = new Rect(0, 0, bubbleWidth, bubbleHeight);
        int left = (int) (ViewUtils.getScreenWidth(mContext) - bubbleWidth - ViewUtils.dpToPx(mContext, 12));
        rect.offset(left, bubbleTop - bubbleHeight);
        Logger.debug("GuideTag", "guideRect = " + rect);
        return rect;
    }

    @Override
    public String getGuideName() {
        return "MeCenterUgcBubble";
    }

    public View getBubbleView() {
        return bubbleView;
    }

    @Override
    protected boolean onShow() {

        if (bubbleView == null) {
            return false;
        }

        ViewUtils.setVisibility(bubbleView, View.VISIBLE);

        String url = UgcGuideSettings.getInstance().getMeTabGuide().mUrl;
        if (TextUtils.isEmpty(url)) {
            return true;
        }

        UgcGuideImageLoader.getInstance().loadGuideImage(url, bubbleView, bubbleData);
        return true;
    }

    @Override
    protected void onHide() {
        ViewUtils.setVisibility(bubbleView, View.GONE);
    }

    /**
     * Register a callback to be invoked when this bubble view is clicked.
     * If this Bubble view is not clickable, it becomes clickable.
     */
    public void setBubbleClickListener(View.OnClickListener listener) {
        if (bubbleView == null) {
            return;
        }
        bubbleView.setOnClickListener(listener);
    }
}
