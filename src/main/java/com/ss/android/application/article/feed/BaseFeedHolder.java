package com.ss.android.application.article.feed;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.app.core.init.ViewPreloader;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.application.article.feed.view.FeedInfoLayoutViewVenus;
import com.ss.android.application.article.feed.view2.FeedActionViews;
import com.ss.android.application.article.feed.view2.FeedCellViews;
import com.ss.android.application.article.feed.view2.FeedFooterViews;
import com.ss.android.application.article.feed.view2.FeedItemStats;
import com.ss.android.application.article.feed.view2.ArticleItemViews;
import com.ss.android.application.article.myposts.state.MyPostsState;
import com.ss.android.application.article.view.feed.StaticTextView;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.impression.ImpressionHelper;
import com.ss.android.framework.impression.ImpressionUtils;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.events.EventLog;
import com.ss.android.framework.statistic.article.ArticleEventUtils;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.recyclerview.LifecycleAwareHolder;
import com.ss.android.uilib.recyclerview.RecycleAwareHolder;
import com.ss.android.utils.app.TimeFormatter;

import java.util.List;

import kotlin.Pair;

/**
 * root class for all article feed data object holders
 */
public abstract class BaseFeedHolder implements RecycleAwareHolder, LifecycleAwareHolder {

    /**
     * Host data adapter
     */
    public final FeedListContext host;

    /**
     * impression helper
     */
    public ImpressionHelper impressionHelper = new ImpressionHelper();

    /**
     * PGC status layout
     */
    public FeedInfoLayoutViewVenus venusInfoLayout;

    /**
     * outside holder in listview
     */
    public RecyclerView.ViewHolder holder;

    /**
     * current bind data;
     */
    public CellRef item;

    /**
     * Set by the base setExpanded; ArticleFeedHolder overrides that method and leaves this
     * unchanged.
     */
    public boolean isSelected;
    /**
     *  current cell type
     */
    public int type;

    /**
     *  current holder's context
     */
    protected Context context;

    // unified concept for different view location
    public ArticleItemViews imageViews = new ArticleItemViews();

    public FeedCellViews cellViews = new FeedCellViews();

    public FeedActionViews actionViews = new FeedActionViews();

    public FeedFooterViews pgcViews = new FeedFooterViews();

    public TimeFormatter timeFormatter;

    // listener to handle host callback
    public DetailCallback hostCallback;

    // real visible rect
    public Rect visibleRect = new Rect();

    /**
     * key of the last bound item
     */
    private String lastKey;

    /**
     * position of the last bound item in the feed, -1 before the first bind
     */
    private int boundPosition = -1;

    /**
     * True only when the bound key is non-null and equals the previous bind's key.
     */
    protected boolean isSameArticle;

    /**
     * custom item view spacings
     */
    protected final int spacingTop;
    protected final int spacingBottom;
    protected final int spacingLeft;
    protected final int spacingRight;

    public MyPostsState myPostsState;

    /**
     * Initialize basic info needed by draw tree
     */
    public BaseFeedHolder(ViewGroup parent, ArticleListAdapter owner, Context context, FeedListContext listContext, int type) {
        this.context = context;
        host = listContext;
        this.type = type;
        FeedItemStats stats = owner.itemStats;
        // Falls back to TimeFormatter.DEFAULT when the stats hold no time formatter.
        timeFormatter = (stats.timeFormatter == null) ? TimeFormatter.DEFAULT : stats.timeFormatter;
        spacingTop = stats.height;
        spacingBottom = stats.padding;
        spacingLeft = stats.width;
        spacingRight = stats.position;

        LayoutInflater inflater = LayoutInflater.from(this.context);
        View itemView;
        // Video lists always inflate a fresh view; only other lists reuse preloaded ones.
        if (owner.isVideoList()) {
            itemView = inflater.inflate(getVideoLayoutId(), parent, false);
        } else {
            int layoutId = getLayoutId();
            // reuse a preloaded view that is not attached yet
            List<View> preloadedViews = ViewPreloader.preloadedViews.get(layoutId);
            itemView = null;
            if (preloadedViews != null) {
                for (int i = 0; i < preloadedViews.size(); i++) {
                    View candidate = preloadedViews.get(i);
                    // Only a view with no parent is taken. Its slot is set to null so no other
                    // holder can claim it, and the list keeps its size.
                    if (candidate != null && candidate.getParent() == null) {
                        itemView = preloadedViews.get(i);
                        preloadedViews.set(i, null);
                        break;
                    }
                }
            }
            if (itemView == null) {
                itemView = inflater.inflate(layoutId, parent, false);
            }
        }

        // bindViews is overridable and runs inside this constructor, before subclass fields are
        // initialized. The outer holder is created only after the views are bound.
        bindViews(itemView);
        holder = new FeedItemViewHolder(itemView, this);
    }

    public void setExpanded(boolean expanded) {
        this.isSelected = expanded;
    }

    /**
     * @return outside view holder
     */
    public RecyclerView.ViewHolder getHolder() {
        return holder;
    }

    /**
     * Give each data holder a chance to inflate necessary extra view
     */
    public void bindViews(View itemView) {
        // The layout must contain R.id.root, because contentsWrapper is dereferenced below and by
        // subclasses.
        cellViews.root = (ViewGroup) itemView.findViewById(R.id.root);
        cellViews.contentsView = itemView.findViewById(R.id.contents_wrapper);
        cellViews.divider = itemView.findViewById(R.id.divider);
        cellViews.titleView = (TextView) itemView.findViewById(R.id.title);
        cellViews.staticTitle = (StaticTextView) itemView.findViewById(R.id.static_title);
        // the selection box's stub: a row with one shows its box in the list's selection mode
        cellViews.selectView = itemView.findViewById(R.id.delete_stub);
        cellViews.root.setOnLongClickListener(null);
    }

    /**
     * inflate delete view of listview
     */
    public void inflateDeleteStub() {
        // The stub leaves the hierarchy once inflated, so this must run at most once per holder.
        ViewStub stub = (ViewStub) cellViews.root.findViewById(R.id.delete_stub);
        View delete = stub.inflate();
        cellViews.deleteCheckLayout = delete.findViewById(R.id.delete_check_layout);
    }

    /**
     * set host callback
     *
     * @param hostCallback host callback
     */
    public void setHostCallback(DetailCallback hostCallback) {
        this.hostCallback = hostCallback;
    }

    /**
     * bind divider; subclasses bind the rest of the item
     */
    protected void bindDivider(Boolean refreshImage) {
        if (cellViews.divider != null) {
            cellViews.divider.setVisibility(item.hideDivider ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * main entrance for data bind
     *
     * @param cellRef       feed model
     * @param pos           position in listView
     * @param refreshImage  if force to refresh image
     */
    public void bindItem(CellRef cellRef, int pos, Boolean refreshImage) {
        // A null cell is ignored, and the previous item stays bound.
        if (cellRef == null) {
            return;
        }

        this.item = cellRef;
        boundPosition = pos;
        // Cell type 6 always hides its divider. This writes to the shared cell, not just this
        // holder.
        if (this.item.cellType == 6) {
            this.item.hideDivider = true;
        }
        String key = this.item.key;
        boolean sameKeyAsLast = key != null && key.equals(lastKey);
        isSameArticle = sameKeyAsLast;
        // lastKey is updated before binding, so subclasses read isSameArticle for the current
        // bind.
        lastKey = key;

        bindDivider(refreshImage);
    }

    /**
     * item, its article and eventParamHelper must be non-null; host may be null.
     */
    public void reportStay(CellRef item, EventParamHelper eventParamHelper, boolean showDing) {
        Article article = item.article;
        String categoryName = article.getCategoryName();

        EventLog.Builder logBuilder = new EventLog.Builder();
        logBuilder.combineEvent(host == null? null :host.getStatEvent());
        logBuilder.combineEvent(article.getStatisticsModel());
        logBuilder.combineEvent(AppLog.buildEvent(context, "Article Stay"));
        logBuilder.combineJsonObject(item.logExtra);

        logBuilder.mLogPb = article.mLogPb;
        logBuilder.mImprId = article.mImprId;

        logBuilder.mArticleClass = article.mArticleClass;
        logBuilder.mArticleSubClass = article.mArticleSubClass;
        logBuilder.mMediaId = String.valueOf(article.mMediaId);

        logBuilder.mEnterFrom = eventParamHelper.get("enter_from", "");

        Pair<String, Integer> topicIDandClass = ArticleEventUtils.buildEventParams(article, showDing);
        logBuilder.mTopicId = topicIDandClass.getFirst();
        logBuilder.mTopicClass = topicIDandClass.getSecond();

        logBuilder.mIsWtt = article.isWtt() ? 1 : 0;
        if (article.isRepost()) {
            // For a repost without the reposted article, its own group id is used as the root.
            logBuilder.mRootGid = article.mRepostArticle != null ? article.mRepostArticle.mGroupId : article.mGroupId;
            logBuilder.mRepostLevel = article.mRepostLevel;
        }

        logBuilder.combineJsonObject(ImpressionUtils.getExtraParams(article));

        impressionHelper.report(1, categoryName, String.valueOf(article.mGroupId), "", "Item ID", article.mItemId,
                "Aggr Type", article.mAggrType, logBuilder);
    }

    @Override
    public void onDetach() {
        if (cellViews.contentsView != null) {
            cellViews.contentsView.setTouchDelegate(null);
        }
    }

    /**
     * bind video cover views
     */
    protected void bindVideoCover() {
        if (imageViews.videoCoverLayout != null) {
            return;
        }

        if (imageViews.isVideo) {
            ViewStub stub = (ViewStub) imageViews.videoContainer.findViewById(R.id.video_cover_layout_stub);
            imageViews.videoCoverLayout = (ViewGroup) stub.inflate();
        } else {
            imageViews.videoCoverLayout = imageViews.videoContainer;
        }

        imageViews.viewCountView = (TextView) imageViews.videoCoverLayout.findViewById(R.id.video_cover_title);
        imageViews.divider = imageViews.videoCoverLayout.findViewById(R.id.video_cover_time_layout);
        imageViews.durationView = (TextView) imageViews.videoCoverLayout.findViewById(R.id.video_cover_time_txt);
        imageViews.playIcon = (ImageView) imageViews.videoCoverLayout.findViewById(R.id.video_cover_time_icon);
        imageViews.timeView = (TextView) imageViews.videoCoverLayout.findViewById(R.id.video_view_count_txt);
        imageViews.moreIcon = (ImageView) imageViews.videoCoverLayout.findViewById(R.id.video_cover_play_icon);
        imageViews.closeIcon = (ImageView) imageViews.videoCoverLayout.findViewById(R.id.feed_save_video_icon);
        imageViews.spacer = imageViews.videoCoverLayout.findViewById(R.id.feed_save_video_progress);
    }

    /**
     * @return the position in the feed of the last bound item, or -1 before the first bind
     */
    public int getBoundPosition() {
        return boundPosition;
    }

    /**
     * @return layout position of the outside holder, or -1 without one
     */
    public int getLayoutPosition() {
        // Returns -1 when there is no outside holder.
        if (holder != null) {
            return holder.getLayoutPosition();
        }
        return -1;
    }

    /**
     * Enter point for feed item layoutId to create view & holder structure,
     * return layoutId {@link R.layout}
     */
    protected abstract int getLayoutId();

    /**
     * call when position changed
     *
     * @param pos new position
     */
    public void onBindPosition(int pos) {
    }

    /**
     * Enter point to create video view, return layoutId of video view
     */
    protected abstract int getVideoLayoutId();

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Forwards list lifecycle callbacks to the owning feed holder.
     */
    public static class FeedItemViewHolder extends RecyclerView.ViewHolder implements RecycleAwareHolder, LifecycleAwareHolder {
        private BaseFeedHolder owner;

        public FeedItemViewHolder(View itemView, BaseFeedHolder owner) {
            super(itemView);
            this.owner = owner;
        }

        public BaseFeedHolder getOwner() {
            return owner;
        }

        public BaseFeedHolder getFeedHolder() {
            return owner;
        }

        @Override
        public void onDetach() {
            owner.onDetach();
        }

        @Override
        public void onResume() {
            owner.onResume();
        }

        @Override
        public void onStop() {
            owner.onStop();
        }
    }
}
