/*
 * Holds references to the views of one article item and toggles them for video display. bind
 * chooses between a live layout and a normal one, and bindVideoState sets a video cell's icons,
 * view count and duration, plus a download icon on the sub channel. unbind returns the views to
 * the state of the live branch. The view-count format string is loaded once and cached.
 */
package com.ss.android.application.article.feed.view2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.video.icon.PlayIconProvider;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.format.DurationFormatter;
import com.ss.android.application.article.video.download.VideoDownloadUtils;
import com.ss.android.application.article.view.ArticleViewClickHelper;
import com.ss.android.article.pagenewark.config.ChannelConfig;
import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

public class ArticleItemViews {
    public SSImageView coverView;
    public TextView titleView;
    public TextView viewCountView;
    public ViewGroup videoContainer;
    /** The video cover's info layout: inflated from its stub in the video container, or the container itself. */
    public ViewGroup videoCoverLayout;
    public ViewGroup actionContainer;
    public ViewGroup infoContainer;

    public View divider;
    public TextView timeView;
    public ImageView moreIcon;
    public ImageView closeIcon;
    public View spacer;
    public TextView durationView;
    public ImageView playIcon;

    public boolean isVideo;

    /**
     * Format string from R.string.view_count, loaded on first use by bindViewCount and kept
     * afterwards.
     */
    public String viewCountFormat;

    public void bindVideoState(CellRef cellRef, ArticleViewClickHelper clickHelper) {
        Article article = cellRef.article;

        // Here viewCountView is hidden, and the count goes into timeView instead.
        ViewUtils.setVisibility(viewCountView, View.GONE);

        //bind more
        ViewUtils.setVisibility(moreIcon, View.VISIBLE);
        PlayIconProvider.applyDefaultIcon(moreIcon);

        //bind viewCount
        ViewUtils.setVisibility(timeView, View.VISIBLE);
        // timeView is made visible first, so a hide by bindViewCount for showViewCount false takes
        // precedence.
        bindViewCount(timeView, article);
        ViewUtils.setVisibility(divider, View.VISIBLE);

        //bind duration&playIcon
        if(article.mVideo.duration > 0) {
            ViewUtils.setVisibility(playIcon, View.GONE);
            ViewUtils.setVisibility(durationView, View.VISIBLE);
            ViewUtils.setText(durationView, DurationFormatter.formatDuration(article.mVideo.duration));
        } else {
            ViewUtils.setVisibility(playIcon, View.VISIBLE);
            ViewUtils.setVisibility(durationView, View.GONE);
        }

        if(ChannelConfig.SUB_CHANNEL) {
            String localUrl = article.getVideoCacheKey();
            // A download state equal to 2 sets the flag that selects the icon variant and removes
            // the click listener; any other state leaves clickHelper on closeIcon.
            boolean mIsDownloaded = VideoDownloadUtils.getDownloadState(localUrl) == 2;
            // On the sub channel the spacer is hidden and closeIcon is shown.
            ViewUtils.setVisibility(spacer, View.GONE);
            ViewUtils.setVisibility(closeIcon, View.VISIBLE);
            PlayIconProvider.applyDownloadIcon(closeIcon, mIsDownloaded);
            closeIcon.setOnClickListener(mIsDownloaded ? null : clickHelper);
        }
    }

    public void bind(Article article) {
        // Live and live-replay videos hide the count, divider, play icon, duration and time,
        // leaving only the more icon with its alternate icon.
        if (article.mVideo.isLive() || article.mVideo.isLiveReplay()) {
            ViewUtils.setVisibility(viewCountView, View.GONE);
            ViewUtils.setVisibility(divider, View.GONE);
            ViewUtils.setVisibility(playIcon, View.GONE);

            ViewUtils.setVisibility(durationView, View.GONE);
            ViewUtils.setVisibility(timeView, View.GONE);
            ViewUtils.setVisibility(moreIcon, View.VISIBLE);
            PlayIconProvider.applyAlternateIcon(moreIcon);
        } else {
            ViewUtils.setVisibility(viewCountView, View.GONE);

            //bind divider
            ViewUtils.setVisibility(divider, View.VISIBLE);

            //bind duration&playIcon
            ViewUtils.setVisibility(durationView, View.VISIBLE);
            // These visibilities are provisional; the duration check below decides which of
            // durationView and playIcon stays visible.
            ViewUtils.setVisibility(playIcon, View.VISIBLE);

            //bind more
            ViewUtils.setVisibility(moreIcon, View.VISIBLE);

            //bind viewCount
            ViewUtils.setVisibility(timeView, View.VISIBLE);
            bindViewCount(timeView, article);
            PlayIconProvider.applyDefaultIcon(moreIcon);

            //bind duration&playIcon
            if(article.mVideo.duration > 0) {
                ViewUtils.setVisibility(playIcon, View.GONE);
                ViewUtils.setVisibility(durationView, View.VISIBLE);
                ViewUtils.setText(durationView, DurationFormatter.formatDuration(article.mVideo.duration));
            } else {
                ViewUtils.setVisibility(playIcon, View.VISIBLE);
                ViewUtils.setVisibility(durationView, View.GONE);
            }
        }
    }

    /**
     * Leaves the views in the same state as bind's live branch.
     */
    public void unbind() {
        ViewUtils.setVisibility(viewCountView, View.GONE);
        ViewUtils.setVisibility(divider, View.GONE);
        ViewUtils.setVisibility(playIcon, View.GONE);

        ViewUtils.setVisibility(durationView, View.GONE);
        ViewUtils.setVisibility(timeView, View.GONE);
        ViewUtils.setVisibility(moreIcon, View.VISIBLE);
        PlayIconProvider.applyAlternateIcon(moreIcon);
    }

    public void setVisible(boolean visible) {
        // INVISIBLE rather than GONE, so hidden views keep their space and the layout does not
        // shift.
        int v = visible ? View.VISIBLE : View.INVISIBLE;
        ViewUtils.setVisibility(moreIcon, v);
        ViewUtils.setVisibility(viewCountView, v);
        ViewUtils.setVisibility(divider, v);
        ViewUtils.setVisibility(durationView, v);
        ViewUtils.setVisibility(playIcon, v);
        ViewUtils.setVisibility(moreIcon, v);
        ViewUtils.setVisibility(timeView, v);
    }

    /**
     * Does nothing for a null view; otherwise fills in the article's displayViewCount. It only
     * ever hides the view and never shows it, so callers set VISIBLE beforehand.
     */
    private void bindViewCount(TextView textView, Article article) {
        if (textView == null) {
            return;
        }
        if (viewCountFormat == null) {
            viewCountFormat = textView.getContext().getString(R.string.view_count);
        }
        textView.setText(String.format(viewCountFormat, article.displayViewCount));
        if (!article.showViewCount) {
            textView.setVisibility(View.GONE);
        }
    }
}
