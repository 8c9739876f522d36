package com.ss.android.application.article.feed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArraySet;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.debug.toggles.DebugToggles;
import com.ss.android.application.app.mine.MineResizeHandler;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.favor.FavorListHelper;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.application.article.feed.holder.feed.venus.listener.VenusArticleListener;
import com.ss.android.application.article.feed.holder.resources.VenusResourceIds;
import com.ss.android.application.article.feed.holder.snapshot.ArticleStateSnapshot;
import com.ss.android.application.article.feed.holder.snapshot.CardTypeResolver;
import com.ss.android.application.article.feed.holder.snapshot.FeedHolderUtils;
import com.ss.android.application.article.feed.view.ArticleStatusBinder;
import com.ss.android.application.article.history.HistoryListHelper;
import com.ss.android.application.article.liked.LikedPageRegistry;
import com.ss.android.application.article.myposts.view.ArticleWithdrawDialog;
import com.ss.android.application.article.video.download.VideoDownloadUtils;
import com.ss.android.application.article.view.ArticleViewClickHelper;
import com.ss.android.article.pagenewark.flags.FeatureFlags;
import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.whatshot.R;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.detailaction.ActionParam;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.image.load.ImageLoaderExtKt;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamUtils;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.CrashReporter;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.string.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Set;
import com.ss.android.utils.context.ContextChecker;

/**
 * Contains all common feed relative logic for PGC and Normal article item.
 */
public abstract class ArticleFeedHolder extends BaseFeedHolder {
    /**
     * The article sub types of community cells. Shared by every holder instance; entries are added
     * once, when the class is first loaded.
     */
    public static final Set<Integer> COMMUNITY_TYPES = new ArraySet<>();

    public static boolean[] flagArray;

    static {
        COMMUNITY_TYPES.add(17);
        COMMUNITY_TYPES.add(18);
        COMMUNITY_TYPES.add(19);
        COMMUNITY_TYPES.add(20);
        COMMUNITY_TYPES.add(21);
        COMMUNITY_TYPES.add(22);
        COMMUNITY_TYPES.add(23);
        COMMUNITY_TYPES.add(24);
        flagArray = new boolean[4];
    }

    private ArticleStateSnapshot articleHelper;

    private Article lastArticle;

    public Article article;

    /**
     * Unlike the base version, this sets isMyPosts and leaves isSelected untouched. isMyPosts then
     * routes action bar clicks to the withdraw dialog and stops single clicks from being recorded.
     */
    @Override
    public void setExpanded(boolean expanded) {
        isMyPosts = expanded;
    }

    /**
     * use a short double click delay when immediate
     */
    public void setDoubleClickDelay(boolean immediate) {
        // Delay is 10 when immediate and 600 otherwise, so an immediate holder stops waiting for a
        // second tap almost at once.
        if (doubleClickDetector != null) {
            doubleClickDetector.setDoubleClickDelay(immediate ? 10 : 600);
        }
    }

    public int displayMode;
    public boolean isMyPosts;
    /**
     * Whether the list is choosing cells (favorites, history...): the row then shows its check box.
     */
    protected boolean selectMode;
    /**
     * The request code the cell's detail page is opened with; 0 opens it without asking for a
     * result.
     */
    protected int requestCode;
    protected int cellType;
    /** Left and right padding of the cell's content, read by holders sizing their images. */
    protected int horizontalPadding;

    protected VenusArticleListener venusHelper;

    /**
     * if article is pgc
     */
    protected boolean isPgc;

    /**
     * mark if holder has been paused
     */
    private boolean isPaused = false;

    private boolean isRecycled = false;

    /**
     * last measured width
     */
    private int lastWidth = 0;

    /**
     * video double click helper
     */
    protected ArticleViewClickHelper doubleClickDetector = new ArticleViewClickHelper() {
        @Override
        protected boolean onDoubleClick(View view) {
            PageEvents.DoubleClickEvent event = new PageEvents.DoubleClickEvent();
            EventParamHelper paramHelper = new EventParamHelper(ArticleFeedHolder.this.host.getEventParamHelper(), ArticleViewClickHelper.class.getName());
            // Item info is only attached when a cell is bound; the event is still logged without
            // it.
            if (item != null) {
                EventParamUtils.putItemIdInfo(paramHelper, (ItemIdInfo) item.article);
            }

            paramHelper.put("double_click_result", "others");
            event.combineMapV3(EventParamUtils.getCommonParams(paramHelper, null));
            StatisticManager.sendEvent(BaseApplication.getInstance(), event);
            return false;
        }

        @Override
        protected void onSingleClick(View view) {
            // A tap on the cover plays the video in place instead of opening the detail page.
            if (view == imageViews.coverView) {

                // A reposted cell stored on the view takes priority over the bound item, so the
                // repost is played rather than the wrapper cell.
                CellRef reposterCellRef = (CellRef) view.getTag(R.id.clicked_reposted_cell);

                if (reposterCellRef == null) {
                    reposterCellRef = item;
                }

                if (FeatureFlags.hideSaveVideoIconOnPlay) {
                    ViewUtils.setVisibility(imageViews.closeIcon, View.GONE);
                }

                // The sound icon shows only when the setting allows it and sound is currently off.
                boolean showSoundIcon = DisplaySettings.getInstance().isVideoSoundIconShow() && !DisplaySettings.getInstance().isVideoSoundEnabled();
                host.playVideo((BaseFeedHolder) ArticleFeedHolder.this, reposterCellRef,
                        (View) imageViews.videoContainer, (View) imageViews.moreIcon, false, showSoundIcon);
                return;
            } else if (imageViews.videoContainer != null && view == imageViews.closeIcon) {
                CellRef reposterCellRef = (CellRef) view.getTag(R.id.clicked_reposted_cell);

                if (reposterCellRef == null) {
                    reposterCellRef = item;
                }

                host.saveVideo(reposterCellRef);
                return;
            }

            // Clicks are not recorded in lists where FavorListHelper says to skip them, nor in
            // my-posts mode.
            if (!FavorListHelper.shouldSkipRecord(host) && !isMyPosts) {
                FeedHolderUtils.recordClick(context, item);
            }

            // Set before openDetail so the detail page sees the enter position.
            host.getEventParamHelper().put("detail_content_enter_position", "content");
            host.openDetail(item, view, (Bundle) null);
        }

        @Override
        protected boolean interceptClick(View view) {
            return false;
        }
    };


    /**
     * constructor
     *
     * @param parent  parent view group
     * @param adapter feed data adapter
     * @param context context
     * @param host    Feed list context
     * @param type    cell type
     */
    public ArticleFeedHolder(ViewGroup parent, ArticleListAdapter adapter, Context context, FeedListContext host, int type) {
        // Field initializers such as doubleClickDetector run only after super() returns. Overrides
        // of bindViews, which the base constructor calls, therefore still see them as null.
        super(parent, adapter, context, host, type);
        // contentsWrapper was filled by bindViews during super(), so it is available here.
        cellViews.root.setOnClickListener(doubleClickDetector);
        doubleClickDetector.attachTo(cellViews.root);
        // While the row is on the screen it hears text size changes (onMineResize); onDetach lets go.
        // A row the list brings back unbound missed the changes made meanwhile: it takes the chosen size.
        cellViews.root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!EventBus.getDefault().isRegistered(ArticleFeedHolder.this)) {
                    EventBus.getDefault().register(ArticleFeedHolder.this);
                    onMineResize(new MineResizeHandler(1));
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                onDetach();
            }
        });
    }

    /**
     * mark this holder's status as paused
     */
    public void markPaused() {
        isPaused = true;
    }

    /**
     * detail listener to handle all clicks on feeditem to get into detail Activity
     */
    public final View.OnClickListener detailClickListener = new ThrottledClickListener(600L) {
        @Override
        public void onThrottledClick(View v) {
            onDetailClicked(v);
        }
    };

    public final View.OnClickListener actionClickListener = new ThrottledClickListener(600L) {
        @Override
        public void onThrottledClick(View v) {
            ActionParam action = null;
            // Only cell types 2, 8 and 9 have a dedicated action; any other type falls back to the
            // generic onAction call with 0 and null.
            switch (ArticleFeedHolder.this.type) {
                case 2:
                    action = PageEvents.FeedActions.CELL_TYPE_2;
                    break;
                case 8:
                    action = PageEvents.FeedActions.CELL_TYPE_8;
                    break;
                case 9:
                    action = PageEvents.FeedActions.CELL_TYPE_9;
                    break;
            }

            if (action != null) {
                host.onAction(item, v, action);
            } else {
                host.onAction(item, v, 0, null);
            }
        }
    };

    protected void onTitleClick(View v) {
    }

    /**
     * click listener for article title
     */
    protected final View.OnClickListener titleClickListener = new ThrottledClickListener(600L) {
        @Override
        public void onThrottledClick(View v) {
            onTitleClick(v);
        }
    };

    protected void onCommentClicked(View v) {
    }

    /**
     * click listener for article comment
     */
    protected final View.OnClickListener commentClickListener = new ThrottledClickListener(600L) {
        @Override
        public void onThrottledClick(View v) {
            onCommentClicked(v);
        }
    };

    protected void onContentClicked(View v) {
    }

    /**
     * click listener for article content
     */
    public final View.OnClickListener contentClickListener = new ThrottledClickListener(600L) {
        @Override
        public void onThrottledClick(View v) {
            onContentClicked(v);
        }
    };

    /**
     * click listener for click on actionbar
     */
    public final View.OnClickListener actionBarClickListener = new ThrottledClickListener(600L) {

        @Override
        public void onThrottledClick(View v) {
            // Display mode 6 takes precedence over my-posts mode.
            if (displayMode == 6) {
                host.onAction(item, v, PageEvents.FeedActions.ACTION_BAR_MODE_6);
            } else {
                if (isMyPosts) {
                    // The withdraw dialog needs an Activity; with any other context the click does
                    // nothing.
                    if (v.getContext() instanceof Activity) {
                        new ArticleWithdrawDialog(
                                (Activity) v.getContext())
                                .showFor(item);
                    }
                } else {
                    host.onAction(item, v, PageEvents.FeedActions.ACTION_BAR);
                }
            }
        }
    };

    protected void onDetailClicked(View v) {

    }

    public void onSelectedChanged(boolean selected) {
    }

    public boolean isAdItem(CellRef item) {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMineResize(MineResizeHandler res) {

    }

    public void onCellUpdate(CellRef cellRef) {
    }

    /**
     * A feed action on this cell; holders with an action row hand it to that row.
     *
     * @return whether the holder took the action
     */
    public boolean handleCellAction(CellRef cellRef) {
        return false;
    }

    /**
     * Sets up the impression this cell records while the list shows it (see reportStay). Cells
     * without an article record none.
     */
    public void bindEvent(CellRef cellRef, EventParamHelper eventParamHelper, boolean showDing) {
        if (cellRef == null || cellRef.article == null || eventParamHelper == null) {
            return;
        }
        reportStay(cellRef, eventParamHelper, showDing);
    }

    /**
     * Enters or leaves the list's selection: the check box's stub is inflated the first time.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (selectMode && cellViews.deleteCheckLayout == null
                && cellViews.root.findViewById(R.id.delete_stub) != null) {
            inflateDeleteStub();
        }
    }

    /**
     * The full-screen player has closed, and it may have turned the screen: the cell is bound
     * again if its width changed meanwhile.
     */
    public void onVideoExitFullScreen() {
        if (item != null) {
            bindDivider(false);
        }
    }

    /** Video holders with a second share icon on their cover show or hide it; the base has none. */
    public void showSecondaryShareIcon(boolean show) {
    }

    /** Shows text in one of the cell's info items; empty text hides the item. */
    public void setInfoText(TextView view, String text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            ViewUtils.setVisibility(view, View.GONE);
        } else {
            ViewUtils.setVisibility(view, View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * The exposed share strip of the cell's action row collapsed (true) or opened; holders laying
     * out around it override this, the base has nothing to move.
     */
    public void onShareExposureChanged(boolean collapsed) {
    }

    /** Holders with a source row show the follow button or the share exposure in it. */
    public void updateSourceFollow(boolean initClickListener) {
    }

    /** Holders with a source row show it; the base has none. */
    protected void setSourceVisible(boolean visible) {
    }

    public void onCellRemoved(CellRef cellRef) {
    }

    /**
     * Bind all data relative to feed item in this function
     */
    public void onBindData() {
    }

    /** Binds the header of the cell; subclasses with a head view override it. */
    protected void bindHeadView(CellRef cellRef) {
    }

    /** Binds the feed info row of the cell; subclasses with one override it. */
    protected void bindFeedInfo(CellRef cellRef) {
    }

    /**
     * Identity is compared first. For the same instance the snapshot decides, and without a
     * snapshot the article counts as unchanged.
     */
    protected boolean isArticleChanged(Article oldArticle, Article newArticle) {
        if (oldArticle != newArticle) {
            return true;
        } else if (articleHelper != null) {
            return articleHelper.hasChanged(newArticle);
        }

        return false;
    }

    @Override
    protected void bindDivider(Boolean refreshImage) {
        // With no article, nothing is rebound, and that includes the divider, because super is
        // never reached.
        article = item.article;
        if (article == null) {
            return;
        }

        // refreshImage is unboxed here, so it must be non-null. isWidthChanged runs only when
        // neither earlier test forces a bind. On the first bind lastWidth therefore stays 0, and
        // the next check rebinds once while it records the width.
        if (!isArticleChanged(lastArticle, article) && !refreshImage && !isWidthChanged()) {
            return;
        }

        // Pending updates are applied before anything below reads the article.
        if (item.pendingUpdate) {
            item.applyUpdate();
        }

        // Delayed info is resolved once and then cleared, so later binds skip this step.
        if (article.isDelayResolve && article.articleDelayInfo != null) {
            article.articleDelayInfo.resolve(article);
            article.isDelayResolve = false;
            article.articleDelayInfo = null;
        }

        // -1 means no fixed mode; the mode is then computed from the type, the cell and the
        // horizontal spacings.
        if (item.fixedDisplayMode != -1) {
            displayMode = item.fixedDisplayMode;
        } else {
            displayMode = CardTypeResolver.getCardType(type, item, spacingLeft, spacingRight);
        }

        isPgc = article.isSpecialDetail();

        // These hooks run after displayMode and isPgc are set, because subclasses read both.
        onBindData();
        onPostBind();
        onPostLayout();

        if (article.isLocalPgc) {
            // A failure here is only reported, so the bind still completes.
            try {
                UgcManager.getInstance().getPostService().refresh(context, myPostsState);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        }

        super.bindDivider(refreshImage);

        // The snapshot is taken last, so the next isArticleChanged compares against the state of
        // this completed bind.
        if (articleHelper == null) {
            articleHelper = new ArticleStateSnapshot(article);
        } else {
            articleHelper.updateFrom(article);
        }
        lastArticle = article;
    }


    protected void onPostBind() {
    }

    /**
     * Binds the cell again with its images, so a video cell shows its cover again once the list's
     * player has let go of it.
     */
    public void rebindVideo() {
        if (item != null) {
            bindItem(item, getBoundPosition(), true);
        }
    }

    /** Binds the cell again at the holder's position, after its article changed elsewhere. */
    public void bindCell(CellRef cell) {
        bindItem(cell, getBoundPosition(), false);
    }

    /**
     * Shows the cell's info and action row again (digg, repin, follow and their counts) after its
     * article changed elsewhere.
     */
    public void refreshActions() {
        if (item == null || item.article == null) {
            return;
        }
        article = item.article;
        onBindData();
    }

    protected void onPostLayout() {
    }

    /**
     * Inflate large image layout inside listview
     */
    protected void inflateLargeImage() {
        // Runs once per holder; later calls keep the views already found.
        if (imageViews.videoContainer == null) {
            View topView = cellViews.root.findViewById(R.id.large_image_layout_stub);
            if (topView instanceof ViewStub) {
                // isVideo marks that the container came from the stub; bindVideoCover relies on it
                // to decide whether a nested stub must be inflated.
                imageViews.isVideo = true;
                imageViews.videoContainer = (ViewGroup) ((ViewStub) topView).inflate();
            } else {
                imageViews.videoContainer = (ViewGroup)topView;
            }
            ViewUtils.setVisibility(imageViews.videoContainer, View.VISIBLE);
            imageViews.coverView = (SSImageView) imageViews.videoContainer.findViewById(R.id.large_image);
            imageViews.viewCountView = (TextView) imageViews.videoContainer.findViewById(R.id.video_cover_title);
            imageViews.divider = imageViews.videoContainer.findViewById(R.id.video_cover_time_layout);
            imageViews.durationView = (TextView) imageViews.videoContainer.findViewById(R.id.video_cover_time_txt);
            imageViews.playIcon = (ImageView) imageViews.videoContainer.findViewById(R.id.video_cover_time_icon);
            imageViews.timeView = (TextView) imageViews.videoContainer.findViewById(R.id.video_view_count_txt);
            imageViews.moreIcon = (ImageView) imageViews.videoContainer.findViewById(R.id.video_cover_play_icon);
            imageViews.closeIcon = (ImageView) imageViews.videoContainer.findViewById(R.id.feed_save_video_icon);
            imageViews.spacer = imageViews.videoContainer.findViewById(R.id.feed_save_video_progress);
            imageViews.titleView = (TextView) imageViews.videoContainer.findViewById(R.id.large_image_gallery_count_txt);
            imageViews.actionContainer = (ViewGroup) imageViews.videoContainer.findViewById(R.id.fragment_container);
        }
    }

    /**
     * inflate pgc status inside list view
     */
    protected void inflatePgcStatus() {
        // A ViewStub can be inflated only once, so the existing layout is reused.
        if (pgcViews.layout != null) {
            return;
        }

        ViewStub stub = (ViewStub) cellViews.root.findViewById(R.id.feed_info_pgc_process_layout_stub);
        pgcViews.layout = stub.inflate();

        pgcViews.statusTip = (TextView) pgcViews.layout.findViewById(R.id.pgc_status_tip);
        pgcViews.moreAction = pgcViews.layout.findViewById(R.id.pgc_more_action);
        pgcViews.rejectIcon = (SSImageView) pgcViews.layout.findViewById(R.id.pgc_reject_icon);
    }

    /**
     * bind pgc status
     */
    public void bindPgcStatus() {
        // Needs inflatePgcStatus to have run first, otherwise the binder receives null views.
        ArticleStatusBinder binder = new ArticleStatusBinder(item, pgcViews.statusTip, pgcViews.moreAction, pgcViews.rejectIcon);
        binder.bindStatus();
        binder.setupClicks();
    }


    /**
     * get display mode
     *
     * @return display mode
     */
    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * show a hint when a favor, history or liked item has been dropped
     */
    public void bindDroppedHint(TextView view) {
        // Shown only in favor, history or liked lists, and only for a dropped article.
        if (host != null && (FavorListHelper.isFavorList(host)
                || HistoryListHelper.isHistoryList(host)
                || LikedPageRegistry.isLikedList(host)) && item.article != null && item.article.mDropped) {
            ViewUtils.setVisibility(view, View.VISIBLE);
            // The code point is above 0xFFFF, so toChars returns a surrogate pair of two chars.
            view.setText(context.getString(R.string.deleted_favor_item, new String(Character.toChars(128584))));
        } else {
            ViewUtils.setVisibility(view, View.GONE);
        }
    }


    /**
     * set coverView visible
     */
    protected void setVideoCoverVisible(boolean visible) {
        if (imageViews != null) {
            imageViews.setVisible(visible);
        }
    }

    /**
     * bind coverView image info
     *
     * @param width     width of coverView
     * @param maxHeight height of coverView
     */
    protected void bindCoverImage(int width, int maxHeight) {
        // With an invalid context neither the image nor the download state is bound.
        if (ContextChecker.isInvalid(context)) {
            return;
        }
        ImageInfo bgimageinfo = FeedHolderUtils.getImageInfo(imageViews.coverView);
        if (bgimageinfo != null) {
            if (imageViews.viewCountView != null) {
                imageViews.viewCountView.setBackgroundResource(R.drawable.black_desc_gradient);
            }
            imageViews.coverView.resize(width, maxHeight)
                    .placeholder(Integer.valueOf(VenusResourceIds.getTestColor()));
            imageViews.coverView.placeholder(Integer.valueOf(R.drawable.default_simple_image_holder_listpage));
            ImageLoaderExtKt.loadImage(imageViews.coverView, bgimageinfo);
            imageViews.coverView.setTag(R.id.tag_image_info, null);
        }

        // Download state is bound even when there is no image info.
        VideoDownloadUtils.bindDownloadState(context, article);
    }

    /**
     * set author name of article Item
     */
    protected void bindAuthorName(TextView textView) {
        if (textView == null || StringUtils.isEmpty(article.mAuthorName)) {
            ViewUtils.setVisibility(textView, View.GONE);
        } else {
            ViewUtils.setVisibility(textView, View.VISIBLE);
            textView.setText(article.mAuthorName);
        }
    }

    /** Sets the article's title again on the given view, e.g. after its line limit changed. */
    public void bindText(TextView view) {
        if (view != null && article != null) {
            view.setText(article.mTitle);
        }
    }

    public void bindText(TextView viewStub, String text) {
        if (viewStub == null) {
            return;
        }

        // Text shows only outside expand mode when the cell has sub text, and is hidden when
        // empty.
        if (!item.isExpandMode() && item.hasSubText()) {
            int visibility = TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE;
            viewStub.setVisibility(visibility);
            viewStub.setText(text);
            return;
        }

        ViewUtils.setVisibility(viewStub, View.GONE);
    }

    /**
     * bind the debug info on view
     *
     * @param view debug info view
     */
    public void bindDebugInfo(TextView view) {
        FeedHolderUtils.bindDebugText(this, view, item);
        if (item != null) {
            DebugToggles.bindArticleView(view, item.article);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (cellViews.root.getWindowToken() != null && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            onMineResize(new MineResizeHandler(1));
        }

        // After markPaused, the next resume only clears the flag. Every other resume refreshes a
        // PGC article, e.g. pause then resume skips one refresh.
        if (isPaused) {
            isPaused = false;
        } else {
            if (isPgc) {
                host.refreshArticle(article);
            }
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * detect screen width changed
     *
     * @return whether holder's width has changed
     */
    private boolean isWidthChanged() {
        // 0 means not yet recorded. The first call stores the width and reports a change. After
        // that only a differing value counts, e.g. 1080 then 2160 returns true once.
        if (lastWidth == 0) {
            lastWidth = ViewUtils.getScreenWidth(context);
            return true;
        }

        int currentWidth = ViewUtils.getScreenWidth(context);
        if (currentWidth != lastWidth) {
            lastWidth = currentWidth;
            return true;
        }
        return false;
    }

    protected void onFocusChanged(boolean focused) {
    }
}
