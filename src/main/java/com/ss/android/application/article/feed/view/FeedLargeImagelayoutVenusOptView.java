/*
 * A ConstraintLayout that inflates the large-image card layout into itself and keeps references to
 * its image, video time, play, save-video and gallery-count children and a fragment container.
 * bindViewsTo copies these into an ArticleItemViews. The target field names differ from the source
 * views: for example, videoPlayIcon goes into moreIcon and galleryCountText into titleView. Code
 * reading ArticleItemViews therefore reaches these views under those names.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ss.android.application.article.feed.view2.ArticleItemViews;
import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.base.SSImageView;

public class FeedLargeImagelayoutVenusOptView extends ConstraintLayout {
    public ViewGroup contentGroup;

    public SSImageView largeImageView;
    public View videoTimeLayout;
    public TextView videoTimeText;
    public ImageView videoTimeIcon;
    public TextView videoViewCountText;
    public ImageView videoPlayIcon;
    public ImageView saveVideoIcon;
    public View saveVideoProgress;
    public TextView galleryCountText;
    public ViewGroup fragmentContainer;

    public FeedLargeImagelayoutVenusOptView(Context context) {
        super(context);
        initViews();
    }

    public FeedLargeImagelayoutVenusOptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FeedLargeImagelayoutVenusOptView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.feed_large_image_layout_venus_opt, this);
        // Inflating with this as root adds the children to this view, so contentGroup and this
        // view are the same object.
        contentGroup = this;

        largeImageView = (SSImageView) contentGroup.findViewById(R.id.opinion_large_image_venus_opt);
        videoTimeLayout = contentGroup.findViewById(R.id.opinion_video_cover_time_layout_venus_opt);
        videoTimeText = (TextView) contentGroup.findViewById(R.id.opinion_video_cover_time_txt_venus_opt);
        videoTimeIcon = (ImageView) contentGroup.findViewById(R.id.opinion_video_cover_time_icon_venus_opt);
        videoViewCountText = (TextView) contentGroup.findViewById(R.id.video_view_count_txt_venus_opt);
        videoPlayIcon = (ImageView) contentGroup.findViewById(R.id.opinion_video_cover_play_icon_venus_opt);
        saveVideoIcon = (ImageView) contentGroup.findViewById(R.id.feed_save_video_icon_venus_opt);
        saveVideoProgress = contentGroup.findViewById(R.id.feed_save_video_progress_venus_opt);
        galleryCountText = (TextView) contentGroup.findViewById(R.id.large_image_gallery_count_txt_venus_opt);
        fragmentContainer = (ViewGroup) contentGroup.findViewById(R.id.opinion_fragment_container_venus_opt);
    }

    /**
     * Overwrites the listed ArticleItemViews fields with this view's children. videoContainer
     * receives this whole view.
     */
    public void bindViewsTo(ArticleItemViews views) {
        views.coverView = largeImageView;
        views.videoContainer = this;
        views.divider = videoTimeLayout;
        views.durationView = videoTimeText;
        views.playIcon = videoTimeIcon;
        views.timeView = videoViewCountText;
        views.moreIcon = videoPlayIcon;
        views.closeIcon = saveVideoIcon;
        views.spacer = saveVideoProgress;
        views.titleView = galleryCountText;
        views.actionContainer = fragmentContainer;
    }
}
