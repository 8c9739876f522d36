/*
 * Binds an article cell that shows a cover image beside its title, source, time and tag. From the
 * article kind it picks an overlay: a GIF play icon, a video play icon with an optional duration
 * badge, or neither. After each bind it hooks a one-shot pre-draw check that limits the title to
 * three lines when the title and info block together are taller than the image. Row taps go back
 * to the adapter with the cell and position from the latest bind.
 */
package com.ss.android.application.article.detail.newdetail.topic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.video.icon.PlayIconProvider;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.newdetail.topic.TopicArticleUtils;
import com.ss.android.article.whatshot.R;
import com.ss.android.application.article.feed.format.DurationFormatter;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.image.load.ImageLoaderExtKt;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * Holder for image article item on the right.
 */

public class TopicRightImageViewHolder extends TopicViewHolder {
    TextView titleView;
    SSImageView imageView;
    View infoLayout;
    Context context;
    /**
     * Rewritten on every bind and read by the click listener at tap time.
     */
    CellRef article;
    int position;
    TopicBaseAdapter<CellRef, TopicViewHolder> clickHandler;

    private View dividerView;
    private View videoLayout;
    private TextView sourceView;
    private TextView timeView;
    private TextView customTagView;
    private TextView videoTimeView;
    private ImageView playIcon;

    /**
     * One-shot: it removes itself on the first pre-draw after a bind, so it measures the freshly
     * bound text once. If title height plus info height plus 5dp is greater than the image height,
     * the title is capped at 3 lines and the frame is skipped by returning false. For example, a
     * 120px title, 40px info and 15px for 5dp at density 3 make 175px, which is more than a 160px
     * image and triggers the cap.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            titleView.getViewTreeObserver().removeOnPreDrawListener(this);
            if ((titleView.getHeight() + infoLayout.getHeight() + (int)ViewUtils.dpToPx(context, 5)) > imageView.getHeight()) {
                titleView.setMaxLines(3);
                return false;
            }

            return true;
        }
    };

    public TopicRightImageViewHolder(
            View itemView, TopicBaseAdapter<CellRef, TopicViewHolder> handler) {
        super(itemView);
        clickHandler = handler;
        context = itemView.getContext();
        titleView = (TextView) itemView.findViewById(R.id.topic_right_title);
        sourceView = (TextView) itemView.findViewById(R.id.topic_source_name);
        timeView = (TextView) itemView.findViewById(R.id.topic_info_time);
        imageView = (SSImageView) itemView.findViewById(R.id.topic_right_pic);
        videoTimeView = (TextView) itemView.findViewById(R.id.topic_right_video_time_txt);
        playIcon = (ImageView) itemView.findViewById(R.id.topic_right_center_cover_icon);
        videoLayout = itemView.findViewById(R.id.topic_right_video_time_layout);
        dividerView = itemView.findViewById(R.id.topic_right_divider);
        infoLayout = itemView.findViewById(R.id.topic_right_info_layout);
        customTagView = (TextView) itemView.findViewById(R.id.topic_tag_item);

        itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Reports the cell and position stored by the latest bind.
                clickHandler.bindItem(article, position);
            }
        });
    }

    @Override
    public void bind(CellRef cell, int position, boolean isHide) {
        // A cell with no article returns early and leaves the previous text and image in place.
        if (cell.article == null) {
            return;
        }

        this.position = position;
        this.article = cell;
        Article data = cell.article;

        // Unlike the no-image row, an empty title is not reported, and the old text stays.
        if (!StringUtils.isEmpty(data.mTitle)) {
            titleView.setText(data.mTitle.trim());
        }
        TopicArticleUtils.INSTANCE.bindTagView(data, customTagView);
        String sourceText = data.mSource;
        // The author name replaces mSource whenever it is not empty.
        if (!StringUtils.isEmpty(data.mAuthorName)) {
            sourceText = data.mAuthorName;
        }
        sourceView.setText(sourceText);
        timeView.setText(getTimeFormatter().format(context, data.mPublishTime));
        ViewUtils.setVisibility(dividerView, isHide ? View.GONE : View.VISIBLE);
        bindImage(data);
    }

    private void bindImage(Article article) {
        // The cover is resolved before the overlay branch and loaded after it, whatever the
        // article kind.
        ImageInfo imageInfo = TopicArticleUtils.getCoverImage(article);

        // GIF is checked first, so an article that is both GIF and special gets the GIF icon and
        // no duration badge.
        if (article.isGifDetail()) {
            ViewUtils.setVisibility(videoLayout, View.GONE);
            ViewUtils.setVisibility(playIcon, View.VISIBLE);
            PlayIconProvider.setPlayIcon(playIcon, 7);
        } else if (article.isSpecialDetail()) {
            ViewUtils.setVisibility(playIcon, View.VISIBLE);
            PlayIconProvider.setPlayIcon(playIcon, 6);
            // Reads mVideo for every special-detail article. A duration of 0 or less also clears
            // the badge text, so a recycled row shows no stale time.
            if (article.mVideo.duration > 0) {
                ViewUtils.setVisibility(videoLayout, View.VISIBLE);
                ViewUtils.setVisibility(videoTimeView, View.VISIBLE);
                videoTimeView.setText(DurationFormatter.formatDuration(article.mVideo.duration));
            } else {
                // Hide video layout if no video time.
                ViewUtils.setVisibility(videoLayout, View.GONE);
                ViewUtils.setVisibility(videoTimeView, View.GONE);
                videoTimeView.setText("");
            }
        } else {
            // A plain article hides both the badge and the play icon.
            ViewUtils.setVisibility(videoLayout, View.GONE);
            ViewUtils.setVisibility(playIcon, View.GONE);
        }

        imageView.setPlaceholder(Integer.valueOf(R.drawable.venus_default_simple_image_placeholder));
        ImageLoaderExtKt.loadImage(imageView, imageInfo);
        // Removing before adding keeps the listener registered at most once when a row is rebound
        // before it draws, so the height check runs once.
        titleView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        titleView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }
}
