package com.ss.android.application.article.feed.holder.snapshot;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleFeedHolder;
import com.ss.android.application.article.feed.BaseFeedHolder;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.application.article.feed.view.FeedInfoLayoutViewVenus;
import com.ss.android.application.article.view.feed.StaticTextView;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.uilib.utils.ViewUtils;

/** What the feed holders share when they bind a cell: its divider, source, title, info row. */
public final class FeedHolderUtils {
    private FeedHolderUtils() {
    }

    /** The image a holder left on the cover to load. */
    public static ImageInfo getImageInfo(View cover) {
        Object tag = cover == null ? null : cover.getTag(R.id.tag_image_info);
        return tag instanceof ImageInfo ? (ImageInfo) tag : null;
    }

    /** An opened item counts as read from now on. */
    public static void recordClick(Context context, CellRef item) {
        if (item != null && item.article != null) {
            item.article.mReadTimestamp = System.currentTimeMillis();
        }
    }

    /** A cell with an article can be opened. */
    public static boolean canEnterDetail(Article article, CellRef item) {
        return article != null && item != null;
    }

    /** Large-image, large-video and large-gallery cells span the list's width. */
    public static boolean isFullWidthCell(Article article, CellRef item) {
        if (article == null) {
            return false;
        }
        int style = article.mListStyle;
        return style == Article.LIST_STYLE_ARTICLE_LARGE || style == Article.LIST_STYLE_VIDEO_LARGE
                || style == Article.LIST_STYLE_GALLERY_LARGE;
    }

    /**
     * A cover tap plays the cell's video in place, so the double-tap detector goes on the cover
     * only for a bound cell whose article has a video.
     */
    public static boolean canDoubleTap(Article article, CellRef item) {
        return article != null && item != null && article.hasVideo();
    }

    /** The large video cells (the venus opt layout) whose cover is the click target. */
    public static boolean isVenusOptEnabled(Article article, CellRef item) {
        if (!canDoubleTap(article, item)) {
            return false;
        }
        int style = article.mListStyle;
        return style == Article.LIST_STYLE_VIDEO_LARGE || style == Article.LIST_STYLE_VIDEO_LARGE_FOR_YOU
                || style == Article.LIST_STYLE_VIDEO_LARGE_EXPLORE;
    }

    public static void bindDivider(BaseFeedHolder holder, View divider, CellRef item) {
        ViewUtils.setVisibility(divider, item != null && item.hideDivider ? View.GONE : View.VISIBLE);
    }

    public static void bindFooter(BaseFeedHolder holder, View footer, CellRef item) {
        ViewUtils.setVisibility(footer, item != null && item.hideBottomDivider ? View.GONE : View.VISIBLE);
    }

    public static void bindSourceText(BaseFeedHolder holder, TextView view, CellRef item) {
        String source = item == null || item.article == null ? null : item.article.mSource;
        ViewUtils.setVisibility(view, TextUtils.isEmpty(source) ? View.GONE : View.VISIBLE);
        if (view != null) {
            view.setText(source);
        }
    }

    /** The title at the chosen text size (the size TitlePaintProvider's title paint takes from the setting). */
    public static void bindStaticTitle(BaseFeedHolder holder, StaticTextView view, CellRef item) {
        if (view != null && item != null && item.article != null) {
            view.setText(item.article.mTitle);
            view.setTextSize(StaticTextView.textSizes[StaticTextView.getSizeIndex(AppData.inst().getFontSize())]);
        }
    }

    /** The source, time and counts row under a cell. */
    public static void bindInfoLayout(ArticleFeedHolder holder, View view, CellRef item) {
        if (view instanceof FeedInfoLayoutViewVenus) {
            ((FeedInfoLayoutViewVenus) view).bindFeed(holder);
        }
    }

    /**
     * Debug builds show what decided the cell's look on the view (cell type, list style, view type
     * and display mode); other builds hide it.
     */
    public static void bindDebugText(ArticleFeedHolder holder, TextView view, CellRef item) {
        if (view == null) {
            return;
        }
        if (!AppConfig.IS_DEBUG || holder == null || item == null || item.article == null) {
            ViewUtils.setVisibility(view, View.GONE);
            return;
        }
        ViewUtils.setVisibility(view, View.VISIBLE);
        view.setText("cell " + item.cellType + " style " + item.article.mListStyle + " type " + holder.type
                + " mode " + holder.displayMode);
    }

    public static void bindPopIcon(View popIcon, int type) {
        ViewUtils.setVisibility(popIcon, View.VISIBLE);
    }

    /** The topic entrance shows when the cell's article belongs to a topic. */
    public static void bindTopicEntrance(View entrance, FeedListContext host, CellRef item) {
        ViewUtils.setVisibility(entrance, item != null && item.hasTopic() ? View.VISIBLE : View.GONE);
    }
}
