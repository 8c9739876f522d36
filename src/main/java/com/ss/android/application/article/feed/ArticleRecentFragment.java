/*
 * Loads, shows and refreshes the article list of one feed category in a RecyclerView. Data comes
 * from the in-memory feed state, from a prefetched result, or from an ArticleFeedLoader task that
 * reports back through feedHandler into onResult. Each request built in requestFeedData carries
 * the current requestSerial, so onResult applies only the newest one; it merges cells into mItems,
 * moves the time window kept in mFeedState, saves the list through mSettings and schedules the
 * next automatic refresh as handler message 1101. Lifecycle callbacks, page selection,
 * pull-to-refresh, scrolling and EventBus events all lead into requestFeedData, and prepareItems
 * inserts last-read and outdated tip cells before the adapter shows the list. The same fragment
 * also drives the refresh tip above the list, a floating image after a video download, and the
 * comment dialog for in-feed videos.
 */
package com.ss.android.application.article.feed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.ss.android.application.app.event.ShareDialogEvent;
import com.ss.android.application.app.video.icon.PlayIconProvider;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.cache.FeedCacheEntry;
import com.ss.android.application.app.core.init.FeedViewPreloader;
import com.ss.android.application.app.core.init.TabFeedViewPreloader;
import com.ss.android.application.app.core.util.slardar.fps.SlardarFpsMonitor;
import com.ss.android.application.app.event.CategorySwitchEvent;
import com.ss.android.application.app.event.ClickPushArticleEvent;
import com.ss.android.application.app.event.FloatingImageDismissEvent;
import com.ss.android.application.app.event.RefreshRequestEvent;
import com.ss.android.application.app.event.UpdateListEvent;
import com.ss.android.application.app.event.VideoPlayPauseEvent;
import com.ss.android.application.app.mainpage.MainPageDelegate;
import com.ss.android.application.app.mainpage.MainPageHost;
import com.ss.android.application.app.mainpage.init.MainPageInit;
import com.ss.android.application.app.opinions.entrance.OpinionEntrance;
import com.ss.android.application.app.opinions.selection.OpinionDigEvent;
import com.ss.android.application.app.opinions.selection.OpinionSelectionItem;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.app.search.SearchTracker;
import com.ss.android.application.app.search.SearchTrendWordManager;
import com.ss.android.application.app.settings.AppLocalSettingModel;
import com.ss.android.application.app.stats.events.AdStatEvent;
import com.ss.android.application.app.stats.events.CardClickStatEvent;
import com.ss.android.application.app.stats.events.CityViewEvent;
import com.ss.android.application.app.stats.events.LoadMoreStatEvent;
import com.ss.android.application.app.stats.events.RefreshStatEvent;
import com.ss.android.application.app.stats.events.SourceParamEvent;
import com.ss.android.application.article.ad.util.InterstitialAdHelper;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleTypeChecker;
import com.ss.android.application.article.article.CellOrderComparator;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.category.CategoryManager2;
import com.ss.android.application.article.category.PrimaryPageListener;
import com.ss.android.application.article.category.SubCategoryBar;
import com.ss.android.application.article.category.event.CategoryChangedEvent;
import com.ss.android.application.article.detail.FavorClickEvent;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentActivity;
import com.ss.android.application.article.dislike.dialog.FeedDislikeDialog;
import com.ss.android.application.article.favor.FavorHelper;
import com.ss.android.application.article.feed.holder.card.AdCardHolder;
import com.ss.android.application.article.feed.holder.card.BaseCardHolder;
import com.ss.android.application.article.feed.holder.resources.VenusResourceIds;
import com.ss.android.application.article.feed.prefetch.FeedPrefetcher;
import com.ss.android.application.article.feed.view.GidArticleCard;
import com.ss.android.application.article.local.CityPickActivity;
import com.ss.android.application.article.video.RenderView;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.download.VideoDownloadUtils;
import com.ss.android.application.article.video.event.CommentClickEvent;
import com.ss.android.application.article.video.event.FloatLayerStatusEvent;
import com.ss.android.application.article.video.event.VideoCommentCloseEvent;
import com.ss.android.application.article.video.event.VideoCommentErrorEvent;
import com.ss.android.application.article.video.view.CommentDialogFragment;
import com.ss.android.application.community.comment.CommentComponents;
import com.ss.android.application.community.comment.CommunityCallback;
import com.ss.android.application.community.action.SignInGuard;
import com.ss.android.application.ugc.guide.StringPair;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.imageloader.base.request.ImageRequest;
import com.ss.android.framework.imageloader.base.target.DrawableTarget;
import com.ss.android.framework.locale.LocaleManager;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.network.utils.NetworkErrorHelper;
import com.ss.android.network.utils.NetworkStatus;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.event.ChannelStatusEvent;
import com.ss.android.uilib.feed.FeedLayoutUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.CrashReporter;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.rx.DefaultSubscriber;
import com.ss.android.videoCore.event.DownloadUpdateProgressEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Plays several roles at once: listener of the category manager, a primary page, the FeedCallback
 * that loaders report to through onResult, and a FeedPage that hosts drive through refresh,
 * onPageShown and onPageHidden. Much of the state these roles share lives in fields not declared
 * here, such as mItems, mFeedState, mAdapter and the mIsLoading, mIsRefreshing and mDataLoading
 * flags.
 */
public class ArticleRecentFragment extends ArticleListFragment
        implements CategoryManager.CategoryManagerListener, PrimaryPageListener, FeedCallback, FeedPage {
    /**
     * Upper bound for a reported refresh: reportLoadResult drops any duration above 23 * 1000 =
     * 23000 ms, and also a duration of 0.
     */
    private static final long REFRESH_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(23L);

    /**
     * List style of the category. "waterfall" makes createLayoutManager build a two-column
     * staggered grid; any other value gives a single-column linear list. onCreate fills it from
     * saved state first and then, when categoryManager knows the category, from its item.
     */
    protected String listStyle;
    /**
     * Shared singleton obtained in onCreate. This fragment registers as its listener there, except
     * for category "72", and removes itself in onDestroy.
     */
    private CategoryManager categoryManager;
    /**
     * While unset, getSourceName falls back to "General" and getChannelType to 0, so a fragment
     * with no provider behaves as channel 0.
     */
    private FeedInfoProvider channelProvider;
    /**
     * Set by the host. While it is null, isPageActive treats the page as current.
     */
    private MainPageDelegate mainPageCallback;
    /**
     * Sticky push-click event held until the next request. That request attaches it to its
     * ArticleQuery and clears this field, so the event is sent once.
     */
    private ClickPushArticleEvent pendingClickPushEvent;
    /**
     * Set only by the app's first feed load when its query tried local data first; getLastResult
     * exposes it.
     */
    private ArticleQuery lastLoadResult;
    /**
     * Becomes true at the first non-idle scroll state and is not reset in this class. The tip and
     * opinion-entrance animations in onListScrolled therefore begin only after the user has
     * scrolled once.
     */
    private boolean hasScrolled;
    /**
     * Set when a tip animation starts and cleared when it ends. animateRefreshTip returns early
     * while it is set, so two tip animations never overlap.
     */
    boolean isTipAnimating;
    /**
     * Sum of dy since the last scroll-state change. Scrolling upward makes it negative; once it
     * falls below -scrollThreshold, the refresh tip slides back in.
     */
    private int scrollDistance;
    CommentDialogFragment commentDialog;
    /**
     * Guards the one-time adapter setup in onPrimaryPageReady. onStop clears it, so the next
     * primary-page call sets the notify view and adds header 101 again.
     */
    private boolean hasInitAdapter;
    /**
     * Set by setCurrentCategory. While it is null, getCurrentCategoryOrDefault builds a fresh item
     * from mNativeUserId on every call.
     */
    private CategoryItem currentCategory;
    /**
     * Holder of the pinned card, created in onCreateView. prepareItems moves cells flagged with
     * mShowGidArticleCard out of the list into it, and submitListData appends its pending article
     * back before the list is saved.
     */
    private GidArticleCard pinnedCardManager;
    /**
     * One-shot flag read by showNotifyView, which then scrolls the first item to the top through
     * scrollToPendingTop.
     */
    protected boolean pendingScrollToTop;
    /**
     * Weak reference to the item view bound last, so holding it does not keep a recycled view
     * alive; getGlobalRect measures it.
     */
    protected WeakReference<View> visibleViewRef;
    /**
     * Selects the preloader that obtainPreloadedView takes its view from: 0 uses
     * FeedViewPreloader, 1 uses TabFeedViewPreloader, and any other value uses neither.
     */
    public int pageType;
    protected CategoryManager2 subCategoryPanel;
    /**
     * The last floating-image animation, kept so onDestroy can cancel it while it is still
     * running.
     */
    public AnimatorSet cardAnimator;
    /**
     * Category id string. It comes from the "category" argument, then from saved state, and
     * otherwise defaults to "0". It keys refresh times, channel status and refresh tips.
     */
    private String mNativeUserId;
    /**
     * Passed unchanged into each ArticleQuery; nothing in this class assigns it.
     */
    protected String listSource;
    /**
     * FPS monitor for the "feed" scene. onListScrolled starts it while the user scrolls and the
     * idle scroll state stops it; its readings go to reportFps.
     */
    private SlardarFpsMonitor scrollMonitor;
    /**
     * Set when the next successful result must replace the list instead of merging into it.
     * clearPendingList in onResult consumes it by clearing mItems and resetting mFeedState.
     */
    private boolean shouldResetList;
    /**
     * The sub category chosen last. onSubCategorySelected compares against it so that leave and
     * enter callbacks go out only on a real change.
     */
    private CategoryItem pendingCategory;
    private SubCategoryBar.OnSubCategoryListener subCategoryListener;
    /**
     * Stub for the local tips panel. setupTipsViews inflates it on first use, and the three views
     * below stay null until then.
     */
    private ViewStub tipsStub;
    private LinearLayout tipsContainer;
    private SSTextView tipsInfoView;
    private SSTextView tipsButton;
    /**
     * True once the list was filled from the memory cache or from a local load. Before that, a
     * first load is marked as type 9; after it, a refresh shows the swipe spinner.
     */
    private boolean hasLoadedFromCache;
    /**
     * One-shot flag: requestFeedData copies it into query.forceRefresh and clears it, so
     * setForceRefresh affects only the next request.
     */
    private boolean forceRefreshFlag;
    /**
     * Taken from the "extra" argument and passed unchanged into each ArticleQuery.
     */
    protected String extraParam;
    /**
     * Sent with each query. onCategoryParameterChanged replaces it when the category's parameter
     * changes, and then reloads the list.
     */
    protected String categoryParameter;
    /**
     * Configuration mark of the category, "general" when nothing else supplies one. loadFromCache
     * accepts a saved feed state only when its mark matches this one, ignoring case.
     */
    protected String categoryConfigMark;
    /**
     * Tip bar above the list that shows tag-100 messages. Clicking it starts a refresh, and
     * animateRefreshTip slides it out of view and back in while the user scrolls.
     */
    protected View refreshTipView;
    /**
     * Receives this fragment's loader results. requestFeedData also hands it a prefetched query as
     * message 10 when handling that query directly overflows the stack.
     */
    protected FeedHandler feedHandler;
    /**
     * Refresh type read at the start of the last request. onResult uses it to tell onRefreshDone
     * whether the user asked for the refresh.
     */
    protected int lastRefreshType;
    /**
     * Set together with isCategoryJustSwitched by onSubCategorySelected. onResult clears both once
     * a switched-to category returns an empty result, after showing that empty list.
     */
    private boolean isCategoryChanging = false;
    private boolean isCategoryJustSwitched = false;
    /**
     * Incremented for each request. onResult drops any result whose reqId differs, so only the
     * newest request changes the list; for example, if request 4 is still loading when request 5
     * starts, result 4 is ignored.
     */
    protected int requestSerial = 0;
    /**
     * Lets only the first resume schedule the delayed scroll reset and preload.
     */
    private boolean mCanAutoPlay = true;
    /**
     * Set when returning from a detail screen. The next resume then restores the list and position
     * from the feed state saved by openDetail and skips the automatic refresh.
     */
    protected boolean needsRefresh = false;
    /**
     * Checked and cleared by refreshOnResume; when it is set there, the list goes through
     * reloadCachedItems instead of a load.
     */
    protected boolean needsReloadFromList = false;
    /**
     * Set true by onSetAsPrimaryPage and false by initListeners.
     */
    private boolean isPrimaryPage = false;
    /**
     * Global rect of the refresh tip, measured once by computeTipRect. isAnyItemVisible compares
     * it with the bound item's rect.
     */
    protected Rect tipVisibleRect = new Rect();
    private boolean tipRectComputed = false;
    /**
     * Weak reference to the running loader, so cancelLoadingTask can stop it without the field
     * keeping a finished task alive.
     */
    private WeakReference<ArticleFeedLoader> loadingTaskRef = null;
    /**
     * Makes the first resume after initListeners skip the automatic refresh, since initListeners
     * has just started a load.
     */
    private boolean isFirstResume = true;
    /**
     * User id seen last, or -1 while logged out. hasNetworkVersionChanged compares against it and
     * updates it.
     */
    private long lastNetworkVersion = -1L;
    private boolean hasPendingRefreshFinish = false;
    /**
     * Set by result code 9898 or by a sign-in event. While it is set, the next resume neither
     * reloads for an account change nor auto-refreshes; the flag is cleared at the end of that
     * resume.
     */
    private boolean needsReloadAfterResult = false;
    /**
     * Upward scroll in pixels that brings the tip back. onCreate replaces the default of 15 with a
     * quarter of the screen height, for example 600 on a 2400-pixel screen.
     */
    private int scrollThreshold = 15;
    /**
     * Comes from the "do_not_use_memory_cache" argument. When set, loadFromCache returns false at
     * once, so every load goes through requestFeedData.
     */
    private boolean skipMemoryCache = false;
    /**
     * Reused by getGlobalRect for every measurement, so a returned rect is overwritten by the next
     * call.
     */
    protected Rect visibleRect = new Rect();
    /**
     * Timestamps of the current refresh: start when it is requested, response when onResult runs,
     * render after cells are shown. reportLoadResult turns them, together with refreshCategory,
     * into durations.
     */
    PageEvents.FeedRefreshEvent.Timing refreshTiming = new PageEvents.FeedRefreshEvent.Timing();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Reads the category, extra, parameter, config mark and cache flag from the arguments, falling
     * back to saved state and then to defaults. It also sets up the handler, the category manager
     * and the event parameters before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // feedHandler must exist before initListeners can start the first request.
        feedHandler = new FeedHandler(this);
        categoryManager = CategoryManager.getInstance(getContext());

        Bundle args = getArguments();
        if (args != null) {
            mNativeUserId = args.getString("category");
            extraParam = args.getString("extra");
            categoryParameter = args.getString("category_parameter", "");
            categoryConfigMark = args.getString("category_config_mark", "");
            skipMemoryCache = args.getBoolean("do_not_use_memory_cache", false);
        }

        // Category "72" is not registered as a category manager listener; onDestroy calls
        // removeListener for every category regardless.
        if (!TextUtils.equals(mNativeUserId, "72")) {
            categoryManager.addListener(this);
        }

        // Saved state is consulted only when the arguments gave no category, so an explicit
        // argument wins after recreation.
        if (StringUtils.isEmpty(mNativeUserId) && savedInstanceState != null) {
            mNativeUserId = savedInstanceState.getString("current_category_name", "");
        }

        if (savedInstanceState != null) {
            // A saved list style is only a fallback; the category item's style below replaces it
            // when the category is known.
            listStyle = savedInstanceState.getString("current_category_list_style", "");
        }
        if (StringUtils.isEmpty(mNativeUserId)) {
            // "0" is the category used when nothing else names one, so getCategoryItem and every
            // query receive a non-empty id.
            mNativeUserId = "0";
        }

        CategoryItem categoryItem = categoryManager.getCategoryItem(mNativeUserId, getChannelType());
        if (categoryItem != null) {
            listStyle = categoryItem.getListStyle();
            // A config mark from the arguments wins over the category item's own mark.
            if (StringUtils.isEmpty(categoryConfigMark)) {
                categoryConfigMark = categoryItem.config_mark;
            }
        }

        // Precedence for the mark is: arguments, then the category item, then saved state, then
        // "general".
        if (StringUtils.isEmpty(categoryConfigMark) && savedInstanceState != null) {
            categoryConfigMark = savedInstanceState.getString("current_category_config_mark", "");
        }

        if (StringUtils.isEmpty(categoryConfigMark)) {
            categoryConfigMark = "general";
        }

        // mSettings may already be set elsewhere; only a missing value is replaced by the AppCore
        // singleton.
        if (mSettings == null) {
            mSettings = AppCore.getInstance();
        }
        String refreshReason = getRefreshReason();
        setEnterFrom(refreshReason, false);
        // The enter-from reason also sets comment_click_by: a headline or category reason counts
        // as a click from the list page, anything else as a click from elsewhere.
        if ("click_headline".equals(refreshReason) || "click_category".equals(refreshReason)) {
            eventParamHelper.put("comment_click_by", "click_list_page");
        } else {
            eventParamHelper.put("comment_click_by", "click_other");
        }
        // A quarter of the screen height, for example 2400 / 4 = 600 pixels of upward scroll
        // before the tip reappears.
        scrollThreshold = ViewUtils.getScreenHeight(getContext()) / 4;
    }

    /**
     * Headline categories report "click_headline" and every other category "click_category". The
     * method is protected so a subclass can report another reason.
     */
    protected String getRefreshReason() {
        return isHeadlineCategory() ? "click_headline" : "click_category";
    }

    @Override
    public void onSaveInstanceState(Bundle output) {
        // Saves exactly the three values that onCreate reads back when its arguments lack them.
        super.onSaveInstanceState(output);
        output.putString("current_category_name", mNativeUserId);
        output.putString("current_category_config_mark", categoryConfigMark);
        output.putString("current_category_list_style", listStyle);
    }

    /**
     * Wires up the views the refresh logic needs once the base class has produced mRootView, then
     * registers for EventBus events.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews(mRootView);
        // The pinned card needs the root view and this fragment as its callback, so it is created
        // only after the root exists.
        pinnedCardManager = new GidArticleCard(mRootView, this);
        tipsStub = (ViewStub) mRootView.findViewById(R.id.local_tips_container_stub);
        refreshTipView = mRootView.findViewById(R.id.refresh_tip_view_layout);
        // A click hides the tip through showNotifyView and then runs onFeedTabChanged with the tag
        // position; with tag 100 that starts a type 3 refresh.
        refreshTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getNotifyTagPosition();
                showNotifyView(position);
                onFeedTabChanged(position);
            }
        });

        // Category "13" hides the top shadow layer; every other category shows it.
        ViewUtils.setVisibility(mRootView.findViewById(R.id.feed_top_shadow_layer),
                "13".equals(mNativeUserId) ? View.GONE : View.VISIBLE);
        // The view can be created again while the fragment is still alive, and unregistering waits
        // until onDestroy. EventBus throws when the same subscriber registers twice, hence this
        // check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        reportOpinionEntrance();
        return mRootView;
    }

    /**
     * Shows the opinion entrance under the key built from getChannelPair; onDestroy removes it
     * using the same pair.
     */
    protected void reportOpinionEntrance() {
        OpinionEntrance.INSTANCE.showEntrance((ViewGroup) mRootView, getChannelPair().first, getChannelPair().second, eventParamHelper);
    }

    /**
     * The first part is fixed and the second is the current category's name. onListScrolled joins
     * the two as the entrance key, for example "channel_headline" followed by "0".
     */
    public Pair<String, String> getChannelPair() {
        return new Pair<>("channel_headline", getCurrentCategoryOrDefault().category);
    }

    @Override
    protected int getLayoutId() {
        return VenusResourceIds.getArticleListLayout();
    }

    /**
     * Hands the base class a view built ahead of time by the preloader that matches pageType; null
     * means no usable view was found.
     */
    @Override
    protected View obtainPreloadedView() {
        if (pageType == 0) {
            synchronized (FeedViewPreloader.LOCK) {
                View view = FeedViewPreloader.preloadedView;
                // A view is taken only while it has no parent, and the static slot is cleared
                // under the preloader's lock, so two fragments never attach the same view.
                if (view != null && view.getParent() == null) {
                    FeedViewPreloader.preloadedView = null;
                    return view;
                }
            }
        }

        if (pageType == 1) {
            synchronized (TabFeedViewPreloader.LOCK) {
                View view = TabFeedViewPreloader.preloadedView;
                if (view != null && view.getParent() == null) {
                    TabFeedViewPreloader.preloadedView = null;
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * True only when the first channel is "general" and the category is "0", or the first channel
     * is "video" and the category is "13". An empty channel list gives false.
     */
    private boolean isHeadlineCategory() {
        if (categoryManager != null && !categoryManager.channelList.isEmpty()) {
            String channel = categoryManager.channelList.get(0);
            if (("general".equals(channel) && "0".equals(getCurrentCategory().category)) ||
                    ("video".equals(channel) && "13".equals(getCurrentCategory().category))) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initListeners runs here because it needs the adapter and swipe layout that exist once
        // the view has been created.
        initListeners();
        initSlardarMonitor();
    }

    private void initSlardarMonitor() {
        // Created once per fragment, and only when a context exists; its readings go to reportFps.
        if (scrollMonitor == null && getContext() != null) {
            scrollMonitor = new SlardarFpsMonitor(getContext(), "feed");
            scrollMonitor.setFpsListener(this::reportFps);
        }
    }

    /**
     * Caps readings at 60 before reporting: 72.4 is sent as 60.0 and 60, while 47.8 is sent as
     * 47.8 and 47.
     */
    private void reportFps(double fps) {
        PageEvents.FpsEvent event = new PageEvents.FpsEvent();
        event.mFps = fps > 60.0 ? 60.0 : fps;
        event.mFpsInt = (int) event.mFps;
        StatisticManager.onEvent(mContext, event);
    }

    /**
     * Starts the first load and installs the adapter click and swipe listeners; runs from
     * onActivityCreated.
     */
    private void initListeners() {
        if (canLoadList()) {
            if (!hasLoadedFromCache) {
                // Type 9 marks a first load that has no cached list yet.
                onRefreshTypeChanged(9);
            }

            // A matching memory cache fills the list at once. Only without one does a request
            // start, and requestSerial is bumped here before requestFeedData bumps it again.
            if (!loadFromCache()) {
                requestSerial++;
                requestFeedData();
            }
        }

        // Records the current user id, so a later hasNetworkVersionChanged reports only changes
        // made after this point.
        lastNetworkVersion = mAccountManager.getUserId();
        isFirstResume = true;
        // Clears the refresh type set for this first load, so a later request starts from type 0.
        onRefreshTypeChanged(0);

        isPrimaryPage = false;

        final FragmentActivity activity = getActivity();
        if (activity instanceof MainPageDelegate) {
            ((MainPageDelegate) activity).onFeedPageShown(this);
        }
        // The list counts as ready only inside a MainPageHost, and never for category "401".
        mIsReady = activity instanceof MainPageHost && !"401".equals(mCategoryName);

        // Category "13" lets the notify view span the full width.
        if ("13".equals(mNativeUserId)) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mNotifyView.getLayoutParams();
            lp.leftMargin = 0;
            lp.rightMargin = 0;
        }

        // The adapter's click starts a last-read refresh: type 4, reported as "Click Last Read"
        // and queried as "last_read", with the list scrolled back to the top.
        mAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                restorePosition(-1, true);
                onRefreshTypeChanged(4);
                mRecyclerView.smoothScrollToPosition(0);
                refreshWithScrollTop();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The start time is set before the request so reportLoadResult measures from the
                // gesture. Type 5 is reported as a pull-down.
                refreshTiming.startTime = System.currentTimeMillis();
                showNotifyView(getNotifyTagPosition());
                onRefreshTypeChanged(5);
                refreshFromUser();
            }
        });
    }

    /**
     * Refreshes on the user's behalf and tells other listeners through RefreshRequestEvent.
     * Sub-category selection and resetList also call it.
     */
    void refreshFromUser() {
        refreshList();

        EventBus.getDefault().post(new RefreshRequestEvent());

        if (!hasPendingRefreshFinish) {
            hasPendingRefreshFinish = true;
        }
    }

    /**
     * Reports a finished load with its durations; a null query reports nothing.
     */
    private void reportLoadResult(boolean success, ArticleQuery query) {
        if (query == null) {
            return;
        }
        long duration = computeElapsed(refreshTiming.responseTime, refreshTiming.startTime);
        long totalDuration = computeElapsed(refreshTiming.renderTime, refreshTiming.startTime);
        // Only durations from 1 to 23000 ms are reported. A duration of 0, or anything over the
        // timeout such as 30000, is dropped.
        if (duration <= REFRESH_TIMEOUT_MILLIS && duration != 0L) {
            try {
                PageEvents.FeedRefreshEvent event = new PageEvents.FeedRefreshEvent();
                event.mDuration = duration;
                event.mTotalDuration = totalDuration;
                event.mResult = success ? "success" : "fail";
                event.mRefreshCategory = refreshTiming.refreshCategory;
                event.mFailureType = query.failureType;
                event.mCategoryName = query.category;
                event.mCategoryParameter = query.categoryParameter;
                // mIsEmpty is 1 for a null or empty result and 0 otherwise.
                event.mIsEmpty = query.data != null && !query.data.isEmpty() ? 0 : 1;
                StatisticManager.onEvent(mContext, event);
                monitorRefresh(event);
            } catch (Exception e) {
                // Any failure while building or sending the event is logged and does not reach
                // onResult.
                CrashReporter.logException(e);
            }
        }
    }

    /**
     * Sends four fields of the refresh event as a monitor log under the event's tag name; a
     * failure is logged and swallowed.
     */
    private void monitorRefresh(PageEvents.FeedRefreshEvent event) {
        JSONObject object = new JSONObject();
        try {
            object.put("duration", event.mDuration);
            object.put("failure_type", event.mFailureType);
            object.put("refresh_category", event.mRefreshCategory);
            object.put("result", event.mResult);
            MonitorUtils.monitorCommonLog(event.getTagName(), object, null);
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Forgets the measured item view once the view hierarchy is gone, so no rect is read from
        // a detached view.
        clearVisibleView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // All resume-time work happens in refreshOnResume.
        refreshOnResume();
    }

    /**
     * On each resume, decides whether to restore the list after a detail screen, load an empty
     * list, reload after an account change, or auto-refresh. It then publishes the channel status
     * and schedules the timer.
     */
    private void refreshOnResume() {
        // Only the current page reports re-entry.
        if (mPageTracker != null && isPageActive()) {
            mPageTracker.onEnter("return");
        }

        // Restores the last-read window kept per category, so prepareItems places the last-read
        // tip where it was before.
        if (isLastReadTipEnabled()) {
            ListStateStore.ListState state = ListStateStore.getInstance().get(mCategoryName);
            if (state != null) {
                previousMaxTime = state.previousMaxTime;
                mMaxTime = state.maxTime;
                mMinTime = state.minTime;
            }
        }

        boolean autoRefresh;
        // The first resume follows initListeners' load, so it never auto-refreshes.
        if (isFirstResume) {
            isFirstResume = false;
            autoRefresh = false;
        } else {
            autoRefresh = true;
        }

        int startPosition = -1;
        // After a detail screen, the saved state is used only when it has at least as many
        // articles as the list. It replaces the list only when it has more and its shouldRefresh
        // check agrees, for example 30 saved against 20 shown.
        if (needsRefresh && !mIsLoading) {
            FeedState state = mSettings.getFeedState(getFeedType(), mCategoryName);
            boolean reloaded = false;
            if (state != null && state.articles != null && state.articles.size() >= mItems.size()) {
                // count is the position openDetail saved; reloadItemsAt or restorePosition scrolls
                // back to it.
                startPosition = state.count;
                if (state.articles.size() > mItems.size() && state.shouldRefresh(state.articles, mAccountManager)) {
                    mFeedState.copyFrom(state);
                    mItems.clear();
                    mItems.addAll(state.articles);
                    if (mAdapter != null) {
                        startPosition = reloadItemsAt(startPosition);
                        reloaded = true;
                    }
                    needsReloadFromList = false;
                }
            }
            // Tells the settings that the saved feed state has been consumed.
            mSettings.onFeedStateRestored();
            if (!reloaded) {
                restorePosition(startPosition, false);
            }
            autoRefresh = false;
        }

        // An empty list loads from cache or the network, unless a reload from the list is pending.
        if (mItems.isEmpty() && !mIsLoading && !needsReloadFromList) {
            if (canLoadList()) {
                if (!hasLoadedFromCache) {
                    onRefreshTypeChanged(9);
                }

                if (!loadFromCache()) {
                    requestFeedData();
                }
            }
            autoRefresh = false;
        } else if (needsReloadFromList) {
            // A pending list reload takes the place of both the load and the auto-refresh.
            reloadCachedItems();
            autoRefresh = false;
        }
        // The flag applies to this resume only.
        needsReloadFromList = false;

        if (canLoadList()) {
            // reload the list when the logged-in user has changed
            if (hasNetworkVersionChanged() && !mIsLoading && !needsReloadAfterResult && !mItems.isEmpty()
                    && NetworkStatus.getInstance().isNetworkAvailable()) {
                // Marks the list for replacement, so items from the previous user are not merged
                // with the new user's. refreshState records whether the request is made logged in
                // (0) or not (1).
                shouldResetList = true;
                if (mAccountManager.isLoggedIn()) {
                    mFeedState.refreshState = 0;
                } else {
                    mFeedState.refreshState = 1;
                }

                if (!hasLoadedFromCache) {
                    onRefreshTypeChanged(9);
                }

                requestFeedData();
                autoRefresh = false;
            }
        } else {
            autoRefresh = false;
        }

        needsRefresh = false;
        // An automatic refresh, as type 2, needs all of the following: not the first resume, no
        // load running, a shown list, no pending result reload, a MainPageDelegate host, a
        // network, and a category that mSettings has not marked as refreshed.
        if (!mIsLoading && autoRefresh && !mItems.isEmpty() && !needsReloadAfterResult
                && getActivity() instanceof MainPageDelegate
                && NetworkStatus.getInstance().isNetworkAvailable()
                && !mSettings.hasRefreshedCategory(mNativeUserId, getChannelType())) {
            onRefreshTypeChanged(2);
            mIsRefreshing = true;
            refreshTiming.startTime = System.currentTimeMillis();
            requestFeedData();
        }

        // Publishes the channel status only for a shown, idle, current page.
        if (!mIsLoading && !mItems.isEmpty() && isPageActive()) {
            publishCategoryStatus(true);
        }

        scheduleAutoRefresh(false);

        removeDislikedItemsDelayed();

        // Runs once per fragment: 500 ms after the first resume, if the page is still current, the
        // scroll tracking resets and the visible items are preloaded after layout.
        if (mCanAutoPlay) {
            mCanAutoPlay = false;
            if (mRecyclerView != null) {
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isPageActive()) {
                            resetScrollPosition();
                            preloadVisibleItems();
                        }
                    }
                }, 500L);
            }
        }

        if (needsReloadAfterResult) {
            needsReloadAfterResult = false;
        }
    }

    /**
     * Loading is allowed for the current page, or for any page while AppCore permits background
     * loads.
     */
    private boolean canLoadList() {
        return isPageActive() || AppCore.getInstance().canLoadInBackground();
    }

    /**
     * Fills the list from the feed state saved under this feed type and category, returning true.
     * It returns false when the memory cache is skipped, missing, empty, or saved under another
     * config mark; for example "General" matches "general" but "video" does not.
     */
    protected boolean loadFromCache() {
        if (skipMemoryCache) {
            return false;
        }
        boolean ret = false;
        FeedState state = mSettings.getFeedState(getFeedType(), mCategoryName);

        if (state != null && !state.articles.isEmpty() && state.configMark != null && state.configMark.equalsIgnoreCase(categoryConfigMark)) {
            mFeedState.copyFrom(state);
            mItems.clear();
            mItems.addAll(state.articles);
            mMaxTime = state.maxTime;
            // refreshState is 0 for a logged-in user and 1 otherwise, the same encoding used
            // wherever a list is replaced.
            if (mAccountManager.isLoggedIn()) {
                mFeedState.refreshState = 0;
            } else {
                mFeedState.refreshState = 1;
            }

            reloadItems();
            // After this, first loads are no longer marked as type 9, and refreshes show the swipe
            // spinner.
            hasLoadedFromCache = true;
            ret = true;
        }
        return ret;
    }

    @Override
    public void onPause() {
        // The timer and the pinned card are stopped before the base pause, so no auto-refresh
        // message fires while paused.
        cancelAutoRefresh();
        hidePinnedCard();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mAdapter is nulled first so late callbacks that check it return early; the running
        // loader is then cancelled.
        mAdapter = null;
        cancelLoadingTask();

        EventBus.getDefault().unregister(this);
        if (categoryManager != null) {
            categoryManager.removeListener(this);
        }
        // A running floating-image animation would otherwise keep changing its view after
        // destruction.
        if (cardAnimator != null && cardAnimator.isStarted()) {
            cardAnimator.cancel();
        }
        OpinionEntrance.INSTANCE.removeEntrance(getChannelPair().first, getChannelPair().second);
    }

    /**
     * Cancels the loader that is still referenced, if any, and forgets it; a loader already
     * collected is skipped.
     */
    private void cancelLoadingTask() {
        ArticleFeedLoader task = loadingTaskRef != null ? loadingTaskRef.get() : null;
        if (task != null) {
            task.cancel();
        }
        loadingTaskRef = null;
    }

    /**
     * Returns true at most once per change, because it stores the new id. With 5 stored and user 7
     * logged in it returns true and stores 7; logged out with 7 stored it returns true and stores
     * -1; logged out with -1 stored it returns false.
     */
    boolean hasNetworkVersionChanged() {
        if (mAccountManager != null && mAccountManager.isLoggedIn()) {
            if (lastNetworkVersion != mAccountManager.getUserId()) {
                lastNetworkVersion = mAccountManager.getUserId();
                return true;
            }
        } else if (lastNetworkVersion > 0L) {
            lastNetworkVersion = -1L;
            return true;
        }
        return false;
    }

    /**
     * Without a host callback the page counts as active, so a standalone fragment keeps loading
     * and scheduling.
     */
    @Override
    public boolean isPageActive() {
        if (mainPageCallback != null) {
            return mainPageCallback.isCurrentFeedPage(this);
        }
        return true;
    }

    /**
     * 800 ms after a restored layout, and only if the page is still visible, marks the data as not
     * ready and preloads the visible items again.
     */
    @Override
    protected void onLayoutRestored() {
        if (mRecyclerView != null) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isVisibleToUser()) {
                        mIsDataReady = false;
                        preloadVisibleItems();
                    }
                }
            }, 800L);
        }
    }

    /**
     * Runs after the adapter's layout. mHasMore is set by onResult after a successful load-more
     * and is consumed here once.
     */
    @Override
    protected void onLayoutAttached() {
        // rebind video holders that are on screen after a load-more
        if (mHasMore) {
            mHasMore = false;
            // On-screen holders are touched only while a live player exists: article holders with
            // video rebind it, and ad cards skip their next unbind.
            if (mVideoPlayer != null && !mVideoPlayer.isReleased()) {
                for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                    final View child = mRecyclerView.getChildAt(i);
                    if (child == null) {
                        continue;
                    }
                    RecyclerView.ViewHolder holder = mRecyclerView.findContainingViewHolder(child);

                    if (holder instanceof BaseFeedHolder.FeedItemViewHolder) {
                        BaseFeedHolder.FeedItemViewHolder itemHolder = (BaseFeedHolder.FeedItemViewHolder) holder;
                        if (itemHolder.getFeedHolder() instanceof ArticleFeedHolder) {
                            ArticleFeedHolder feedHolder = (ArticleFeedHolder) itemHolder.getFeedHolder();
                            Article article = feedHolder.article;
                            if (article != null && article.hasVideo()) {
                                feedHolder.rebindVideo();
                            }
                            continue;
                        }
                    }

                    if (holder instanceof BaseCardHolder.CardViewHolder) {
                        BaseCardHolder.CardViewHolder cardHolder = (BaseCardHolder.CardViewHolder) holder;
                        if (cardHolder.getOwner() instanceof AdCardHolder) {
                            ((AdCardHolder) cardHolder.getOwner()).skipNextUnbind();
                        }
                    }
                }
            }
        }
        // Afterwards scroll tracking restarts and the data counts as ready.
        resetScrollPosition();
        mIsDataReady = true;
    }

    /**
     * Forgets the last visible position and sets the skip flag, both fields read by the base
     * class.
     */
    void resetScrollPosition() {
        mLastVisiblePosition = -1;
        mSkipScroll = true;
    }

    /**
     * Saves the shown list, capped at 40 cells, as the feed state for this category and config
     * mark. Nothing is saved when the fragment is not ready or the list is empty.
     */
    private void submitListData() {
        if (!isFragmentReady()) {
            return;
        }
        // On channel 0, a pinned card that prepareItems took out goes back into the list first, so
        // it is saved along with the rest.
        if (getChannelType() == 0 && pinnedCardManager != null && pinnedCardManager.pending) {
            mItems.add(pinnedCardManager.getArticle());
            pinnedCardManager.pending = false;
        }

        trimCacheList(mFeedState, mItems);

        if (mItems.isEmpty()) {
            return;
        }

        // A count of -1 saves no position, unlike openDetail, which saves the clicked one.
        mFeedState.count = -1;
        mSettings.saveFeedState(mFeedState, getFeedType(), getCurrentCategory().getQueryCategory(), categoryConfigMark);
    }

    /**
     * A list of fewer than 40 cells is assigned to the state as it is. A longer one is cut to its
     * first 40 cells, with hasMore set because older cells can be loaded again.
     */
    private void trimCacheList(FeedState fs, List<CellRef> items) {
        if (items.size() < 40) {
            fs.articles = items;
        } else {
            List<CellRef> cacheList = new ArrayList<CellRef>();
            long maxTime = 0L;
            long minTime = Long.MAX_VALUE;

            for (int i = 0; i < 40; i++) {
                CellRef cellRef = items.get(i);
                cacheList.add(cellRef);
                // maxTime takes each behotTime above it, and minTime each one that is not above
                // maxTime but is below minTime. For example, times 50, 40, 60 give maxTime 60 and
                // minTime 40.
                if (cellRef.behotTime > maxTime) {
                    maxTime = cellRef.behotTime;
                } else if (cellRef.behotTime < minTime) {
                    minTime = cellRef.behotTime;
                }
                fs.articles = cacheList;
                fs.hasMore = true;
                fs.minTime = minTime;
                fs.maxTime = maxTime;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles two request codes: 110, which openDetail passes to the detail launcher, and
        // 9898, which only sets needsReloadAfterResult.
        if (requestCode != 110) {
            if (requestCode == 9898) {
                needsReloadAfterResult = true;
            }
        } else {
            // A canceled detail screen changes nothing.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (intent != null) {
                String newCategory = intent.getStringExtra("category");
                int mainPageReason = intent.getIntExtra("reason", 0);
                if (!TextUtils.isEmpty(newCategory)) {
                    CategoryManager manager = CategoryManager.getInstance(mContext);
                    // A category returned by the detail screen switches the host to it, provided
                    // it is one of channel 0's categories and a host callback exists; the rest is
                    // then skipped.
                    if (manager.categoryStore.getCategoryMap(0).keySet().contains(newCategory)) {
                        CategoryItem categoryItem = manager.getCategoryItem(newCategory, 0);
                        if (categoryItem != null && mainPageCallback != null) {
                            mainPageCallback.onCategorySelected(categoryItem, mainPageReason);
                            return;
                        }
                    }
                }
            }

            if (mSettings == null) {
                return;
            }
            // Tells the interstitial helper that a detail screen was left.
            InterstitialAdHelper.getInstance(mContext).onDetailLeave();

            // reload all cache items when exit detail layer
            needsRefresh = true;
            // With an inline-video cell in the list, the detail screen may report more videos
            // loaded under another feed-state key. It may also report the video position reached,
            // which is scrolled into view when in range.
            if (hasInlineVideoItem() && intent != null) {
                if (intent.hasExtra("live_video_more_loaded")) {
                    String id = intent.getStringExtra("live_video_more_loaded");
                    mFeedState.copyFrom(mSettings.getFeedState(getFeedType(), id));
                    mAdapter.updateItems(mItems);
                }

                if (intent.hasExtra("live_video_position")) {
                    int position = intent.getIntExtra("live_video_position", 0);
                    if (position >= 0 && position < mItems.size()) {
                        CellRef cellRef = mItems.get(position);
                        // List index 7 maps to an adapter position that counts the headers; -1
                        // from toAdapterPosition leaves the list where it is.
                        int adapterPosition = mAdapter.toAdapterPosition(cellRef);
                        if (adapterPosition >= 0) {
                            mRecyclerView.scrollToPosition(adapterPosition);
                        }
                    }
                }
            }
        }
    }

    /**
     * For each updated item, copies digg state and, when present, repin and subscription state
     * onto the cells with the same item id, then refreshes the visible holder of that cell.
     */
    private void applyOpinionUpdates(List<OpinionSelectionItem> items) {
        if (items == null) {
            return;
        }
        for (OpinionSelectionItem item : items) {
            for (CellRef cell : mItems) {
                if (cell != null && cell.article != null && cell.article.mItemId == item.getItemId()) {
                    cell.article.mUserDigg = item.getUserDigg();
                    cell.article.mDiggCount = item.getDiggCount();
                    if (item.getArticle() != null) {
                        cell.article.mUserRepin = item.getArticle().mUserRepin;
                        cell.article.mUserSubscription = item.getArticle().mUserSubscription;
                    }
                    int index = mAdapter.indexOfItem(cell);
                    // Adapter positions include the headers, so the cell's list index is shifted
                    // by the header count.
                    RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition(mAdapter.getHeaderCount() + index);
                    if (vh instanceof BaseFeedHolder.FeedItemViewHolder
                            && ((BaseFeedHolder.FeedItemViewHolder) vh).getFeedHolder() instanceof ArticleFeedHolder) {
                        ArticleFeedHolder feedHolder = (ArticleFeedHolder) ((BaseFeedHolder.FeedItemViewHolder) vh).getFeedHolder();
                        if (feedHolder.article != null) {
                            feedHolder.item = cell;
                            feedHolder.refreshActions();
                            // The search for this item stops at the first cell whose visible
                            // holder was refreshed; cells with no visible holder are updated in
                            // data only.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * A tab-triggered pull is type 7 ("Click Category") and any other is type 1 ("Click Refresh");
     * nothing happens while a load runs.
     */
    @Override
    public void onPullRefreshTriggered(boolean fromTab) {
        if (!isFragmentReady()) {
            return;
        }
        if (mIsLoading) {
            return;
        }
        onRefreshTypeChanged(fromTab ? 7 : 1);
        refreshWithScrollTop();
    }

    @Override
    public boolean handleBackPressed() {
        // Back is consumed only when the video player handles it.
        return mVideoPlayer != null && mVideoPlayer.onBackPressed();
    }

    /**
     * Runs when this page becomes the shown one: tracks the entry and preloads visible items. It
     * then reloads after an account change, auto-refreshes an empty or unrefreshed list, or just
     * publishes the cached status.
     */
    @Override
    public void onSetAsPrimaryPage() {
        if (mPageTracker != null) {
            mPageTracker.onEnter("change_channel");
        }
        resetScrollPosition();
        if (mRecyclerView != null) {
            preloadVisibleItems();
        }

        if (!isFragmentReady()) {
            return;
        }

        Logger.d("ArticleRecentFragment", "onSetAsPrimaryPage " + mNativeUserId + " " + mIsLoading);
        // Checked before the loading test, so a change seen while a load runs updates the stored
        // id and is not acted on here.
        boolean networkChanged = hasNetworkVersionChanged();
        // While a load runs, the status is published as not automatic and the timer rescheduled;
        // onResult does the rest.
        if (mIsLoading) {
            publishCategoryStatus(false);
            scheduleAutoRefresh(false);
            return;
        }
        if (!isPrimaryPage) {
            isPrimaryPage = true;
        }
        boolean publishAutomatically;
        // After an account change the shown list is dropped and fetched again for the new user.
        if (networkChanged && !mItems.isEmpty() && NetworkStatus.getInstance().isNetworkAvailable()) {
            mItems.clear();
            mFeedState.reset();
            Logger.i("ArticleRecentFragment", "reset listData, onSetAsPrimaryPage");
            reloadItems();
            if (mAccountManager.isLoggedIn()) {
                mFeedState.refreshState = 0;
            } else {
                mFeedState.refreshState = 1;
            }
            requestFeedData();
            publishAutomatically = false;
        } else {
            boolean shouldAutoRefresh;
            // An empty list always loads. A shown list loads, as type 2, only when its category
            // has not been refreshed yet and a network exists.
            if (mItems.isEmpty()) {
                if (!hasLoadedFromCache) {
                    onRefreshTypeChanged(9);
                }
                shouldAutoRefresh = true;
            } else if (!StringUtils.isEmpty(mCategoryName)) {
                shouldAutoRefresh = !mSettings.hasRefreshedCategory(mNativeUserId, getChannelType());
                if (shouldAutoRefresh && NetworkStatus.getInstance().isNetworkAvailable()) {
                    onRefreshTypeChanged(2);
                } else {
                    shouldAutoRefresh = false;
                }
            } else {
                shouldAutoRefresh = false;
            }

            if (!shouldAutoRefresh) {
                publishAutomatically = true;
            } else {
                // The memory cache may satisfy the load without a request.
                if (!loadFromCache()) {
                    requestFeedData();
                }
                publishAutomatically = false;
            }
        }

        // The flag passed to publishCategoryStatus is true only when no load was started here.
        if (publishAutomatically) {
            publishCategoryStatus(true);
        } else {
            publishCategoryStatus(false);
        }
        scheduleAutoRefresh(false);
        if (mAdapter != null) {
            mAdapter.onPageVisible();
        }
    }

    /**
     * Tells the base class which items are on screen, starting one before the first. First 3 and
     * last 7 give notifyItemsVisible(2, 0, 5); a grid layout is skipped.
     */
    protected void preloadVisibleItems() {
        if (mRecyclerView != null && this.mLayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) this.mLayoutManager;
            notifyItemsVisible(layoutManager.findFirstVisibleItemPosition() - 1, 0,
                    layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1);
        }
    }

    /**
     * Keeps exactly one pending 1101 message for the current page. When forced it waits the full
     * interval; otherwise it waits what remains since the category's last refresh, 100 ms if that
     * has already passed, or the full interval if no record exists. For example, an interval of
     * 600 s with a refresh 200 s ago gives 600000 - 200000 = 400000 ms.
     */
    private void scheduleAutoRefresh(boolean force) {
        if (!isPageActive())
            return;

        if (force) {
            mHandler.removeMessages(1101);
            mHandler.sendEmptyMessageDelayed(1101, mSettings.getAutoRefreshInterval() * 1000L);
        } else {
            // refresh automatically once the interval since the last refresh has passed
            final FeedCacheEntry entry = mSettings.getCategoryRefreshInfo(mCategoryName, false, false, getSourceName());
            long now = System.currentTimeMillis();

            if (entry == null) {
                mHandler.removeMessages(1101);
                mHandler.sendEmptyMessageDelayed(1101, mSettings.getAutoRefreshInterval() * 1000L);
            } else if (now - entry.refreshTime > mSettings.getAutoRefreshInterval() * 1000L) {
                mHandler.removeMessages(1101);
                mHandler.sendEmptyMessageDelayed(1101, 100L);
            } else {
                mHandler.removeMessages(1101);
                mHandler.sendEmptyMessageDelayed(1101, mSettings.getAutoRefreshInterval() * 1000L - (now - entry.refreshTime));
            }
        }
    }

    private void cancelAutoRefresh() {
        // Drops any pending auto-refresh message.
        mHandler.removeMessages(1101);
    }

    /**
     * Leaving the page stops adapter visibility work, the timer and the video player. A released
     * player is set to null here.
     */
    @Override
    public void onUnsetAsPrimaryPage() {
        Logger.d("ArticleRecentFragment", "onUnsetAsPrimaryPage " + mNativeUserId + " " + mIsLoading);
        if (mAdapter != null) {
            mAdapter.onPageInvisible();
        }

        cancelAutoRefresh();
        if (mVideoPlayer != null && !mVideoPlayer.isReleased()) {
            mVideoPlayer.release(true);
            mVideoPlayer = null;
        }
    }

    @Override
    public CategoryItem getCurrentCategory() {
        return getCurrentCategoryOrDefault();
    }

    /**
     * Shows info as the refresh tip of the current category and restarts the timer. It does
     * nothing unless the fragment is ready, the id matches mNativeUserId, the page is active and
     * no refresh is loading.
     */
    public void refreshIfSameCategory(String cateId, String info) {
        if (!isFragmentReady())
            return;

        if (StringUtils.isEmpty(cateId) || !cateId.equals(mNativeUserId))
            return;

        if (!isPageActive())
            return;

        if (mIsLoading && mIsRefreshing) {
            return;
        }

        publishCategoryStatus(true);

        FeedCacheEntry entry = mSettings.getCategoryRefreshInfo(cateId, false, false, getSourceName());
        if (!StringUtils.isEmpty(info)) {
            Object tag = mNotifyView.getTag();
            TextView tipView = (TextView) refreshTipView.findViewById(R.id.refresh_tip_view);
            // The tip is shown again only when another tag is showing, no tip view exists, or the
            // text differs. The same text already showing is left alone, so its hide timer is not
            // reset.
            if (((tag instanceof Integer) ? ((Integer) tag).intValue() : -1) != 100
                    || tipView == null || !info.contentEquals(tipView.getText())) {
                // Hides automatically after the entry's tipDuration in seconds, or 15 s when that
                // is missing or not positive; 0 gives 15 * 1000 = 15000 ms.
                showNotifyTip(100, info, 0, true, (entry != null && entry.tipDuration > 0L ? entry.tipDuration : 15L) * 1000L, true, 0);
            }
        }

        scheduleAutoRefresh(true);
    }

    /**
     * Message 1101 publishes status and schedules the next one a full interval later, so the check
     * repeats while the page stays active; other messages go to the base class.
     */
    @Override
    public void handleMessage(Message msg) {
        if (!isFragmentReady())
            return;

        if (msg.what != 1101) {
            super.handleMessage(msg);
            return;
        }

        publishCategoryStatus(true);
        scheduleAutoRefresh(true);
    }

    /**
     * Posts a ChannelStatusEvent carrying the category's tip text when the list is shown and the
     * text is non-empty, and one without text otherwise. With no refresh entry, nothing is posted.
     */
    void publishCategoryStatus(final boolean automatically) {
        final FeedCacheEntry entry = mSettings.getCategoryRefreshInfo(mNativeUserId, false, automatically, getSourceName());

        if (entry != null) {
            String info = null;
            if (!mItems.isEmpty()) {
                info = entry.tipText;
            }

            if (TextUtils.isEmpty(info)) {
                EventBus.getDefault().post(new ChannelStatusEvent(getChannelType(), false, null));
            } else {
                EventBus.getDefault().post(new ChannelStatusEvent(getChannelType(), true, info));
            }
        }
    }

    @Override
    protected void showNotifyTip(final int tag, final String msg, final int count, final boolean hasAutoHide, final long autoHideDuration, boolean isDarkMode, int statusBarColorId) {
        // Tag 100 is the refresh tip handled here; every other tag goes to the base class.
        if (tag == 100) {
            if (!isFragmentReady() || refreshTipView == null || mNotifyView == null) {
                return;
            }
            // A tip needs either text or a positive count.
            if (StringUtils.isEmpty(msg) && count <= 0) {
                return;
            }

            computeTipRect();
            // While a live video's item overlaps the tip's area, the tip slides away instead of
            // showing over it.
            if (isAnyItemVisible() && mVideoPlayer != null && !mVideoPlayer.isReleased()) {
                animateRefreshTip(false);
                return;
            }

            mNotifyView.setTag(Integer.valueOf(tag));

            mHandler.removeCallbacks(mHideTipRunnable);
            // A visible notify view is hidden before the tip shows.
            if (mNotifyView.getVisibility() == View.VISIBLE) {
                showNotifyView(0);
            }

            ViewUtils.setVisibility(refreshTipView, View.VISIBLE);
            TextView tvTip = (TextView) refreshTipView.findViewById(R.id.refresh_tip_view);
            if (tvTip != null) {
                // A positive count replaces the text, so count 12 shows "12".
                if (count <= 0) {
                    tvTip.setText(msg);
                } else {
                    tvTip.setText(String.valueOf(count));
                }
            }

            if (hasAutoHide) {
                mHandler.postDelayed(mHideTipRunnable, autoHideDuration);
            }
        } else {
            super.showNotifyTip(tag, msg, count, hasAutoHide, autoHideDuration, isDarkMode, statusBarColorId);
        }
    }

    /**
     * Compares the on-screen rect of the last bound item view with the tip's rect; returns false
     * when no item view is known.
     */
    private boolean isAnyItemVisible() {
        Rect rect1 = getGlobalRect();
        if (rect1 != null) {
            Rect rect2 = getGlobalRect();
            return rect2 != null && Rect.intersects(rect2, tipVisibleRect);
        }
        return false;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        if ("waterfall".equals(listStyle)) {
            return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        } else {
            return new LinearLayoutManager(mContext);
        }
    }

    /**
     * Position 100 only hides the notify view. Other positions go to the base class and then
     * perform a pending scroll to the top. Both paths end by hiding the refresh tip.
     */
    @Override
    protected void showNotifyView(int position) {
        if (position == 100) {
            mHandler.removeCallbacks(mHideTipRunnable);
            if (mNotifyView != null && mNotifyView.getVisibility() == View.VISIBLE) {
                super.showNotifyView(0);
            }
        } else {
            super.showNotifyView(position);
            if (pendingScrollToTop) {
                pendingScrollToTop = false;
                scrollToPendingTop();
            }
        }
        hideRefreshTip();
    }

    /**
     * Shrinks and fades the tip over 100 ms, then sets it to GONE. Because animateRefreshTip
     * ignores a GONE tip, scrolling does not bring it back.
     */
    private void hideRefreshTip() {
        if (refreshTipView != null && refreshTipView.getVisibility() != View.GONE) {
            mHandler.removeCallbacks(mHideTipRunnable);
            final ValueAnimator scaleAnimator = ObjectAnimator.ofFloat(refreshTipView, "scaleX", 1f, 0.3f);
            final ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(refreshTipView, "alpha", 1f, 0.0f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(100L);
            animatorSet.playTogether(scaleAnimator, alphaAnimator);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    ViewUtils.setVisibility(refreshTipView, View.GONE);
                    animation.removeListener(this);
                    // reset the animation
                    animation.setDuration(0L);
                    scaleAnimator.reverse();
                    alphaAnimator.reverse();
                }
            });
            animatorSet.start();
        }
    }

    @Override
    protected void onFeedTabChanged(int position) {
        // Position 100 is the refresh tip: it starts a type 3 ("Click Tip") refresh unless a load
        // is running.
        if (position != 100) {
            super.onFeedTabChanged(position);
        } else if (isFragmentReady() && !mIsLoading) {
            onRefreshTypeChanged(3);
            refreshWithScrollTop();
        }
    }

    /**
     * Starts a top refresh. While a refresh is running it only shows the loading hint and stops
     * the spinners.
     */
    public void refreshList() {
        // mDataLoading marks a running load-more, which does not block a refresh.
        if (mIsLoading && !mDataLoading) {
            showDefaultNotifyTip(R.string.ss_hint_loading);
            mSwipeRefreshLayout.setRefreshing(false);
            if (MainPageInit.isMainPageActivity(getActivity())) {
                MainPageInit.hideLoading(getActivity());
            }
            onRefreshTypeChanged(0);
            return;
        }
        mIsRefreshing = true;
        setFooterState(false);

        // After an account change the result replaces the list instead of merging into it.
        if (hasNetworkVersionChanged() && !mItems.isEmpty()) {
            shouldResetList = true;
            if (mAccountManager.isLoggedIn()) {
                mFeedState.refreshState = 0;
            } else {
                mFeedState.refreshState = 1;
            }
        }

        // Moves to the next search hot word and restarts its rotation with the configured
        // interval.
        SearchTrendWordManager.INSTANCE.advanceHotWord(true);
        SearchTrendWordManager.INSTANCE.restartRotation(AppCore.getInstance().hotWordRotationInterval.longValue());

        requestFeedData();
    }

    /**
     * The four entry points below differ only in refresh type: 8 here ("Click Tab"), 2 for
     * auto-refresh, 11 for the blank page guide and 10 for the back key.
     */
    public void showPrimaryState(boolean anim) {
        showNotifyTipCount(8, anim);
    }

    public void showAutoRefreshState() {
        showNotifyTipCount(2, false);
    }

    public void showBlankPageGuide() {
        showNotifyTipCount(11, false);
    }

    public void showBackKeyState(boolean anim) {
        showNotifyTipCount(10, anim);
    }

    /**
     * Applies the refresh type, then refreshes from the top unless a refresh is already running.
     * In that case the main page's loading view is hidden, except for type 8, and the type is
     * reset.
     */
    private void showNotifyTipCount(int refreshType, boolean anim) {
        applyRefreshType(refreshType, anim);
        if (mIsLoading && !mDataLoading) {
            if (MainPageInit.isMainPageActivity(getActivity()) && refreshType != 8) {
                MainPageInit.hideLoading(getActivity());
            }
            onRefreshTypeChanged(0);
        } else {
            refreshWithScrollTop();
        }
    }

    /**
     * Hides the tip, jumps to the top and shows the spinner before refreshList starts the request.
     */
    void refreshWithScrollTop() {
        showNotifyView(getNotifyTagPosition());
        mRecyclerView.scrollToPosition(0);
        if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        refreshList();
    }

    /**
     * Resolves the article to open from the cell and saves the list and clicked position, so the
     * next resume can restore them. It then launches the detail screen with request code 110,
     * which onActivityResult handles.
     */
    @Override
    protected void openDetail(final int reason, CellRef cellRef, View anchorView, boolean isEventSource, Bundle extraBundle) {
        if (getActivity() == null || cellRef == null) {
            return;
        }
        Article item;

        // cells holding several contents open the content at their current index
        if (cellRef.cellType == 11) {
            // An index past the end of the list, or a null article there, opens nothing; for
            // example groupIndex 3 with 3 cells.
            int multiIndex = cellRef.groupIndex;
            List<CellRef> cellRefs = cellRef.groupCells;
            if (cellRefs == null || cellRefs.size() <= multiIndex
                    || (item = cellRefs.get(multiIndex).article) == null) {
                return;
            }
        } else if (cellRef.cellType == 21) {
            int position = cellRef.stackIndex;
            List<CellRef> cellRefs = cellRef.childCells;
            if (cellRefs == null || cellRefs.size() <= position
                    || (item = cellRefs.get(position).article) == null) {
                return;
            }
        } else if (cellRef.cellType == 30 || cellRef.cellType == 70) {
            int position = cellRef.listIndex;
            List<CellRef> cellRefs = cellRef.childCells;
            if (cellRefs == null || cellRefs.size() <= position
                    || (item = cellRefs.get(position).article) == null) {
                return;
            }
        } else {
            if (cellRef.article == null) {
                return;
            }
            item = cellRef.article;
        }

        // A negative position is saved as 0 (-1 becomes 0), and mItems is set as the state's
        // articles.
        mFeedState.count = Math.max(0, reason);
        mFeedState.articles = mItems;

        // mCategoryName may still be empty before the first query, and the saved state needs a
        // key.
        if (TextUtils.isEmpty(mCategoryName)) {
            mCategoryName = getCurrentCategory().getQueryCategory();
        }

        mSettings.saveFeedState(mFeedState, getFeedType(), mCategoryName, categoryConfigMark);
        Bundle bundle = new Bundle();
        if (cellRef.cellType == 11) {
            bundle.putBoolean("double_list_from_feed", true);
            bundle.putInt("double_list_from_feed_click_index", cellRef.groupIndex);
            if (!StringUtils.isEmpty(cellRef.loadMoreCategory)) {
                bundle.putString("loadmore_category", cellRef.loadMoreCategory);
            }
        }

        // Opening a non-video article releases the feed's live video.
        if (!item.hasVideo() && mVideoPlayer != null && !mVideoPlayer.isReleased()) {
            mVideoPlayer.release(true);
        }
        // The copy gets the article's log_pb without changing the fragment's own parameters.
        EventParamHelper eventParamHelper = new EventParamHelper(this.eventParamHelper, CellRef.class.getName());
        eventParamHelper.put("log_pb", item.mLogPb);
        ActivityOptionsCompat options = null;
        if (isPinnedArticle(item)) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), anchorView, "trans_elements");
        }
        logArticleClick(cellRef, item);
        ArticleDetailLauncher.INSTANCE.openFromFragment(this, 110, cellRef, getFeedType(),
                eventParamHelper, isEventSource, extraBundle, options);
    }

    /** The article of cell data is being opened from the list; a list that logs its clicks does it here. */
    protected void logArticleClick(CellRef data, Article article) {
    }

    /**
     * Forwards download progress; updateVideoPlayState ignores events without refresh set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDownloadVideoProgress(DownloadUpdateProgressEvent event) {
        if (event == null) {
            return;
        }
        updateVideoPlayState(event.isRefresh(), event.getVideoId(), event.getTotal(), event.getProgress());
    }

    /**
     * After the base report, a thumbnail of the article flies across the screen.
     */
    @Override
    protected void reportVideoDownload(Article article, String eventRprm) {
        super.reportVideoDownload(article, eventRprm);
        addFloatingImage(article);
    }

    /**
     * Adds the article's large image as a small view over the activity content and animates it
     * once the image has loaded.
     */
    private void addFloatingImage(final Article article) {
        final Activity activity = getActivity();
        if (activity == null)
            return;

        Pair<Integer, Integer> coverOffsets = null;

        if (MainPageInit.isMainPageActivity(getActivity())) {
            coverOffsets = MainPageInit.getCoverOffsets(getActivity());
        }

        final SSImageView imageView = new SSImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int bottomMargin = (int) ViewUtils.dip2Px(activity, 60.0F);
        int imageWidth = (int) ViewUtils.dip2Px(activity, 56.0F);
        int imageHeight = (int) ViewUtils.dip2Px(activity, 31.0F);
        // With cover offsets from the main page, the image is centred on that offset's x position.
        // On a 1080-pixel screen, an offset of 900 and a width of 168 px give 1080 - 900 - 84 = 96
        // px from the right; otherwise the margin is 16 dp.
        int rightMargin = coverOffsets != null
                ? ViewUtils.getScreenWidth(getContext()) - coverOffsets.first.intValue() - imageWidth / 2
                : (int) ViewUtils.dip2Px(activity, 16.0F);

        // The image appears only when the root is a RelativeLayout; it is added to the first child
        // of the activity's content view.
        if (mRootView instanceof RelativeLayout) {
            FrameLayout container = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imageWidth, imageHeight);
            lp.gravity = Gravity.END | Gravity.BOTTOM;
            lp.bottomMargin = bottomMargin;
            lp.rightMargin = rightMargin;

            container.addView(imageView, lp);
            imageView.withListener(new DrawableTarget() {
                @Override
                public void onResult(Drawable drawable, boolean isFromMemCache, ImageRequest request) {
                    // The animation starts only after the image has loaded, and drops it by 40 dp.
                    showFloatingImage(imageView, (int) ViewUtils.dip2Px(activity, 40.0F));
                }

                @Override
                public void onStatus(boolean willRetry, ImageRequest request) {
                }
            }).placeholder(Integer.valueOf(R.drawable.default_simple_image_holder_listpage))
                    .loadUrl(ImageInfo.getUrlFromImageInfo(article.mLargeImage, false));
        }
    }

    /**
     * Bounces the image from 0.6 to full size over 400 ms. After a 200 ms delay it slides down by
     * toY while shrinking to half and fading out over 100 ms. At the end it removes the view and
     * posts FloatingImageDismissEvent.
     */
    void showFloatingImage(final View imageView, int toY) {

        ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(imageView, "scaleX", 0.6f, 1.f).setDuration(400L);
        ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(imageView, "scaleY", 0.6f, 1.f).setDuration(400L);

        AnimatorSet setUp = new AnimatorSet();
        setUp.setInterpolator(new BounceInterpolator());
        setUp.playTogether(scaleXUp, scaleYUp);

        ObjectAnimator transInY = ObjectAnimator.ofFloat(imageView, "translationY", 0.f, toY);
        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(imageView, "scaleX", 1.f, 0.5f);
        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(imageView, "scaleY", 1.f, 0.5f);
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(imageView, "alpha", 1.f, 0.0f);
        AnimatorSet setIn = new AnimatorSet().setDuration(100L);
        setIn.setStartDelay(200L);
        setIn.setInterpolator(new AccelerateInterpolator());
        setIn.playTogether(transInY, scaleXIn, scaleYIn, alphaIn);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(setUp, setIn);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    ViewGroup parent = (ViewGroup) imageView.getParent();
                    // Removal failures, such as a view already detached, are ignored so the
                    // dismiss event is still posted.
                    parent.removeView(imageView);
                } catch (Exception e) {
                }

                EventBus.getDefault().post(new FloatingImageDismissEvent());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
        // Kept so onDestroy can cancel it.
        cardAnimator = set;
    }

    /**
     * Only adds a favourite; an article already repinned is left as it is.
     */
    @Override
    public void onRepinRequested(CellRef cellRef) {
        super.onRepinRequested(cellRef);
        if (!cellRef.article.mUserRepin) {
            toggleRepin(cellRef.article);
        }
    }

    @Subscribe
    public void onRequestDownloadVideo(VideoDownloadUtils.DownloadRequest event) {
        if (event == null || event.article == null) {
            return;
        }
        // Only the visible page reports the download, and only for the article currently in focus,
        // matched by group id.
        if (!isVisibleToUser()) {
            return;
        }
        if (mCurrentItem != null && mCurrentItem.article != null
                && mCurrentItem.article.mGroupId == event.article.mGroupId) {
            reportVideoDownload(event.article, "floating_window");
        }
    }

    /**
     * For each on-screen plain cell (type 0) whose video id matches, shows the spacer and hides
     * the close icon during the download. When position equals total, for example 100 of 100, it
     * swaps to the close icon and animates it.
     */
    public void updateVideoPlayState(boolean refresh, String itemId, int total, int position) {
        if (mRecyclerView == null || mAdapter == null) return;
        if (!refresh) return;

        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View v = mRecyclerView.getChildAt(i);
            int adapterPosition = mRecyclerView.getChildAdapterPosition(v);
            // Header rows have no cell in mItems, so only positions at or past the header count
            // are mapped, by subtracting that count.
            if (adapterPosition >= mAdapter.getHeaderCount()) {
                CellRef cell = mItems.get(adapterPosition - mAdapter.getHeaderCount());
                if (cell.cellType == 0 &&
                        cell.article != null && cell.article.mVideo != null &&
                        TextUtils.equals(itemId, cell.article.getVideoId())) {
                    BaseFeedHolder.FeedItemViewHolder holder = (BaseFeedHolder.FeedItemViewHolder) mRecyclerView.findViewHolderForAdapterPosition(adapterPosition);
                    if (holder != null) {
                        BaseFeedHolder feedHolder = holder.getFeedHolder();
                        ViewUtils.setVisibility(feedHolder.imageViews.spacer, View.VISIBLE);
                        ViewUtils.setVisibility(feedHolder.imageViews.closeIcon, View.GONE);
                        feedHolder.imageViews.closeIcon.setOnClickListener(null);

                        if (position == total) {
                            ViewUtils.setVisibility(feedHolder.imageViews.spacer, View.GONE);
                            ViewUtils.setVisibility(feedHolder.imageViews.closeIcon, View.VISIBLE);
                            PlayIconProvider.animate(feedHolder.imageViews.closeIcon);
                        }
                    }
                }
            }
        }
    }

    /**
     * Flips the repin state and its count, records the change as batch action 4 (add) or 5
     * (remove), and posts FavorClickEvent. The count is clamped at 0, so 0 stays 0 after a
     * removal.
     */
    private void toggleRepin(Article article) {
        if (article == null) {
            return;
        }

        article.mUserRepin = !article.mUserRepin;
        int actionType;
        if (article.mUserRepin) {
            article.mRepinCount += 1;
            actionType = 4;
            FavorHelper.onFavorChanged(true, article);
        } else {
            article.mRepinCount--;
            if (article.mRepinCount < 0) {
                article.mRepinCount = 0;
            }
            actionType = 5;
            FavorHelper.onFavorChanged(false, article);
        }

        mSettings.setFavorChangedTime(System.currentTimeMillis());
        getBatchActionManager().addAction(actionType, article);
        EventBus.getDefault().post(new FavorClickEvent(article.mItemId, article.mUserRepin));
    }

    /**
     * Remembers the bound view for overlap checks, and slides the tip away if the new view
     * overlaps it.
     */
    @Override
    public void onItemBound(BaseFeedHolder holder, CellRef cellRef, View newItemView, View parentView, boolean isOnCreated, boolean fromPreRender) {
        super.onItemBound(holder, cellRef, newItemView, parentView, isOnCreated, fromPreRender);
        setVisibleView(newItemView);
        if (isAnyItemVisible()) {
            animateRefreshTip(false);
        }
    }

    /**
     * A cell plays inline only when its category is in live-video mode and its video is playable
     * and not expired.
     */
    private boolean isCategoryWithVideo(CellRef cell) {
        if (TextUtils.isEmpty(getCurrentCategory().getCategoryKey()))
            return false;
        else {
            CategoryItem categoryItem = categoryManager.getCategoryItem(getCurrentCategory().getCategoryKey(), getChannelType());
            return (categoryItem != null && categoryItem.isLiveVideoMode()) && cell.hasVideo()
                    && cell.article.mVideo.isPlayable() && !cell.article.mVideo.isExpired();
        }
    }

    /**
     * Scans every adapter item, headers included, for a cell that plays inline; items that are not
     * cells are skipped.
     */
    private boolean hasInlineVideoItem() {
        if (mAdapter != null) {
            int count = mAdapter.getItemCount();
            for (int i = 0; i < count; i++) {
                Object object = mAdapter.getItem(i);
                if (object instanceof CellRef && isCategoryWithVideo((CellRef) object)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts a load-more when the list is shown, idle and has more cells. Online it needs
     * mFeedState.hasMore, a visible page and more than 1000 ms since the last load-more; offline
     * it loads locally while hasMoreLocal is set.
     */
    private void loadMoreIfNeeded() {
        if (mIsLoading) {
            return;
        }

        if (mItems.isEmpty())
            return;

        if (mFooter != null) {
            mFooter.hide();
        }

        if (!mFeedState.hasMore && !mFeedState.hasMoreLocal)
            return;

        if (NetworkStatus.getInstance().isNetworkAvailable()) {
            if (mFeedState.hasMore) {
                long now = System.currentTimeMillis();
                if (isVisibleToUser() && now - mLastLoadMoreTime > 1000L) {
                    requestFeedData();
                }
            }
        } else if (mFeedState.hasMoreLocal) {
            requestFeedData();
        }
    }

    /**
     * Keeps the push-click event for the next request and removes the sticky copy, so later
     * subscribers do not receive it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getClickPushArticleEvent(ClickPushArticleEvent event) {
        if (event != null) {
            pendingClickPushEvent = event;
            EventBus.getDefault().removeStickyEvent(ClickPushArticleEvent.class);
        }
    }

    /**
     * Builds one ArticleQuery, either a top refresh when mIsRefreshing is set or a load-more
     * otherwise, and hands it to a prefetched result or a new loader.
     */
    @Override
    protected void requestFeedData() {
        // The type is read once and then reset to 0, so the next request does not inherit it.
        int reason = getRefreshType();
        lastRefreshType = reason;
        final boolean forceRefresh = this.forceRefreshFlag;
        this.forceRefreshFlag = false;
        onRefreshTypeChanged(0);
        // A running refresh blocks any new request; a running load-more (mDataLoading) does not.
        if (mIsLoading && !mDataLoading) {
            showDefaultNotifyTip(R.string.ss_hint_loading);
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // An empty list can only be refreshed, never extended.
        if (mItems.isEmpty()) {
            mIsRefreshing = true;
        }

        boolean offline;
        if (!NetworkStatus.getInstance().isNetworkAvailable()) {
            if (mFooter != null) {
                mFooter.hide();
            }

            if (mIsRefreshing) {
                // An offline refresh with a shown list, or with an empty list and no local cells
                // left, stops the spinners, shows the no-connection tip, reports, and returns.
                // Otherwise it queries local data.
                if (!mItems.isEmpty() || (mItems.isEmpty() && !mFeedState.hasMoreLocal)) {
                    mIsRefreshing = false;
                    mSwipeRefreshLayout.setRefreshing(false);

                    if (MainPageInit.isMainPageActivity(getActivity())) {
                        MainPageInit.hideLoading(getActivity());
                    }
                    LocaleManager.applyLocale(mContext);
                    showTip(getString(R.string.ss_error_no_connections));
                    ArticleFeedLoader.reportFeedEvent("query_data", null);
                    return;
                }
            } else if (!mFeedState.hasMoreLocal) {
                return;
            }

            offline = true;
        } else {
            // An online load-more stops once the server has reported no more cells.
            if (!mIsRefreshing && !mFeedState.hasMore) {
                return;
            }
            offline = false;
        }

        if (mIsRefreshing) {
            // The spinner is forced on for a refresh over a cached list, except for feed types 4
            // and 10.
            if (hasLoadedFromCache && getFeedType() != 4 && getFeedType() != 10 && !mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }

            if (mNotifyView != null && mNotifyView.getVisibility() == View.VISIBLE && getNotifyTagPosition() == 100) {
                hideNotifyView();
            }
        }

        mIsLoading = true;
        // mDataLoading marks a load-more request, type 6.
        mDataLoading = reason == 6;

        requestSerial++;

        // The footer shows loading only for a load-more under a shown list.
        if (!mItems.isEmpty() && !mIsRefreshing) {
            if (mFooter != null) {
                mFooter.showLoading();
            }
        } else if (mFooter != null) {
            mFooter.hide();
        }

        long minTime;
        long maxTime;
        // A refresh asks for cells newer than the later of mFeedState.maxTime and the first cell's
        // time, or 0 when the list is empty or top times are ignored; 1000 and 1200 give minTime
        // 1200.
        if (mIsRefreshing) {
            if (!mItems.isEmpty() && !mFeedState.ignoreTopTime) {
                long firstTime = mItems.get(0).behotTime;
                minTime = mFeedState.maxTime > firstTime ? mFeedState.maxTime : firstTime;
                Logger.i("ArticleRecentFragment", "query top: " + mFeedState.maxTime + " " + firstTime);
            } else {
                minTime = 0L;
            }
            maxTime = 0L;
        } else {
            // mItems is non-empty here, since an empty list forced mIsRefreshing above. A
            // load-more asks for cells older than mFeedState.minTime when it is positive and older
            // than the last cell, or the last cell has no time; otherwise older than the last
            // cell. minTime 800 with a last time of 900 gives 800; minTime 0 gives 900.
            long lastTime = mItems.get(mItems.size() - 1).behotTime;
            maxTime = mFeedState.minTime > 0L && (mFeedState.minTime < lastTime || lastTime <= 0L)
                    ? mFeedState.minTime : lastTime;
            Logger.i("ArticleRecentFragment", "query bottom: " + mFeedState.minTime + " " + lastTime);
            minTime = 0L;
        }
        String queryType;

        // Only types 2, 3 and 4 send a query type; all others send null.
        switch (reason) {
            case 2:
                queryType = "auto";
                break;
            case 3:
                queryType = "tip";
                break;
            case 4:
                queryType = "last_read";
                break;
            default:
                queryType = null;
                break;
        }

        // True for the first online refresh of an empty list with nothing cached.
        boolean firstLoadNoCache = !offline && mIsRefreshing && mItems.isEmpty() && !hasLoadedFromCache;

        String refreshBy;
        if (firstLoadNoCache) {
            // Such a load is reported as type 2, except a type 9 first load, which gets no refresh
            // label and therefore no refresh statistics.
            if (reason != 9) {
                // the first load counts as an automatic refresh
                onRefreshTypeChanged(2);
                reason = 2;
            }
            refreshBy = null;
        } else {
            refreshBy = "Pull Down";
            onRefreshTypeChanged(5);
        }

        // The label follows the type. A load-more is "Load More"; reason 3 on a shown list becomes
        // "Click Tip"; an unlisted reason such as 5 keeps "Pull Down".
        if (!mIsRefreshing) {
            refreshBy = "Load More";
            onRefreshTypeChanged(6);
        } else if (reason == 2) {
            refreshBy = "Auto";
            onRefreshTypeChanged(reason);
        } else if (reason == 4) {
            refreshBy = "Click Last Read";
            onRefreshTypeChanged(reason);
        } else if (reason == 1) {
            refreshBy = "Click Refresh";
            onRefreshTypeChanged(reason);
        } else if (reason == 3) {
            refreshBy = "Click Tip";
            onRefreshTypeChanged(reason);
        } else if (reason == 7) {
            refreshBy = "Click Category";
            onRefreshTypeChanged(reason);
        } else if (reason == 8) {
            refreshBy = "Click Tab";
            onRefreshTypeChanged(reason);
        } else if (reason == 10) {
            refreshBy = "Back Key Pressed";
            onRefreshTypeChanged(reason);
        } else if (reason == 11) {
            refreshBy = "blank_page_guide";
            onRefreshTypeChanged(reason);
        }
        Logger.i("Refresh", "mIsPullingToRefresh:" + mIsRefreshing);

        // The statistics are built on the single background scheduler, off the main thread.
        if (!StringUtils.isEmpty(refreshBy)) {
            Logger.i("Refresh", "refreshBy:" + refreshBy);
            refreshTiming.startTime = System.currentTimeMillis();
            final String refreshByFinal = refreshBy;
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    // This runs on the single background scheduler. It also sets
                    // refreshCategory, which reportLoadResult reads later.
                    reportStreamRefresh(refreshByFinal);
                }
            }).subscribeOn(ThreadPools.singleScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultSubscriber());
            // Automatic refreshes are not posted as user refreshes.
            if (reason != 2) {
                EventBus.getDefault().post(new StringPair("User Refresh List", "target_bottom_tab"));
            }
        }

        // The first-load flag goes only to a category that has no top time yet.
        boolean queryFirstLoad = mFeedState.maxTime > 0L ? false : firstLoadNoCache;

        if (TextUtils.isEmpty(mCategoryName)) {
            mCategoryName = mNativeUserId;
        }

        // Asks for a page of 20 cells within the minTime and maxTime window computed above.
        ArticleQuery query = new ArticleQuery(getFeedType(), requestSerial,
                mCategoryName, categoryConfigMark,
                offline, minTime, maxTime,
                20,
                queryFirstLoad,
                false, queryType, listSource,
                extraParam, categoryParameter, getSourceName());
        if (categoryManager != null && categoryManager.isArticleCategoryMode()) {
            query.listEntrance = "article_category";
        }
        if (pendingClickPushEvent != null) {
            query.clickPushArticleEvent = pendingClickPushEvent;
            pendingClickPushEvent = null;
        }
        mIsDataReady = true;
        query.hasLoadedFromCache = hasLoadedFromCache;
        query.forceRefresh = forceRefresh;
        // The previous loader is cancelled; its result would be dropped by reqId anyway.
        cancelLoadingTask();
        // A prefetched result is applied at once. If that overflows the stack, the query goes to
        // feedHandler as message 10 and the error is logged.
        if (ArticleFeedLoader.applyPrefetchedResult(query)) {
            try {
                onResult(true, query);
            } catch (StackOverflowError error) {
                Message msg = feedHandler.obtainMessage(10);
                msg.obj = query;
                msg.sendToTarget();
                CrashReporter.logException(error);
            }
        } else {
            // A query made while the prefetcher has a feed request pending does not auto-refresh,
            // and the prefetcher's request flag is cleared.
            if (FeedPrefetcher.isPrefetching && FeedPrefetcher.requestFeed) {
                query.allowAutoRefresh = false;
                FeedPrefetcher.requestFeed = false;
            }
            ArticleFeedLoader task = new ArticleFeedLoader(activity, feedHandler, query);
            task.start();
            // Only a weak reference is kept, so cancelLoadingTask can reach the task while it
            // runs.
            loadingTaskRef = new WeakReference<ArticleFeedLoader>(task);
        }
    }

    public void setForceRefresh(boolean forceRefresh) {
        // Applies to the next requestFeedData only.
        forceRefreshFlag = forceRefresh;
    }

    /**
     * Builds the load-more or refresh statistic from the page event, sends it, posts it on
     * EventBus and sends its v3 form. Failures are swallowed.
     */
    void reportStreamRefresh(String streamRefreshBy) {
        StatEvent pageEvent = getPageEvent();
        Context context = getActivity();
        if (pageEvent != null && context != null) {
            try {
                RefreshStatEvent streamEvent;
                if ("Load More".equals(streamRefreshBy)) {
                    refreshTiming.refreshCategory = "load_more";
                    LoadMoreStatEvent loadMoreEvent = new LoadMoreStatEvent();
                    streamEvent = loadMoreEvent;
                    loadMoreEvent.combineEvent(pageEvent);
                    StatisticManager.onEvent(context.getApplicationContext(), streamEvent);
                    EventBus.getDefault().post(streamEvent);
                } else {
                    refreshTiming.refreshCategory = "refresh";
                    RefreshStatEvent refreshEvent = new RefreshStatEvent();
                    refreshEvent.combineEvent(pageEvent);
                    refreshEvent.mStreamRefreshBy = streamRefreshBy;
                    StatisticManager.onEvent(context.getApplicationContext(), refreshEvent);
                    EventBus.getDefault().post(refreshEvent);
                    streamEvent = refreshEvent;
                }
                StatisticManager.onEvent(BaseApplication.getInstance(), streamEvent.toV3(eventParamHelper));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Outside the main host and category screens, only the tab and channel from eventParamHelper are
     * sent.
     */
    public StatEvent getViewEvent() {
        AdStatEvent featureEvent = new AdStatEvent();
        if (!(getActivity() instanceof MainPageHost) && !(getActivity() instanceof CategoryActivity)) {
            Map coverRate = new HashMap();
            coverRate.put("View Tab", eventParamHelper.get("view_tab"));
            coverRate.put("View Channel", eventParamHelper.get("category_name"));
            featureEvent.combineMapV3(coverRate);
        } else {
            featureEvent.combineEvent(getSourceEvent(), getChannelEvent(true));
        }

        return featureEvent;
    }

    /**
     * Copies the host's source parameters; any other host yields an empty event.
     */
    public StatEvent getSourceEvent() {
        SourceParamEvent event = new SourceParamEvent();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainPageHost) {
            event.combineEvent(((MainPageHost) activity).getSourceParam());
        } else if (activity instanceof CategoryActivity) {
            event.combineEvent(((CategoryActivity) activity).getSourceParam());
        }
        return event;
    }

    /**
     * Combines the host's event parameters with a "Channel" entry: view fields when detailView is
     * set, source fields otherwise. The channel name and parameter are set only once a current
     * category exists.
     */
    public StatEvent getChannelEvent(boolean detailView) {
        CityViewEvent event = new CityViewEvent();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainPageHost) {
            event.combineEvent(((MainPageHost) activity).getEventParam(detailView));
        } else if (activity instanceof CategoryActivity) {
            event.combineEvent(((CategoryActivity) activity).getEventParam(detailView));
        }

        if (detailView) {
            CityViewEvent channelEvent = new CityViewEvent();
            channelEvent.mView = "Channel";
            if (currentCategory != null) {
                channelEvent.mViewChannel = mCategoryName;
                channelEvent.mViewChannelParameter = currentCategory.category_parameter;
            }
            event.combineEvent(channelEvent);
        } else {
            SourceParamEvent channelEvent = new SourceParamEvent();
            channelEvent.mSource = "Channel";
            if (currentCategory != null) {
                channelEvent.mSourceChannel = mCategoryName;
                channelEvent.mSourceChannelParameter = currentCategory.category_parameter;
            }
            event.combineEvent(channelEvent);
        }
        return event;
    }

    /**
     * Host parameters requested without detail view; any other host yields an empty event.
     */
    public StatEvent getActivityEvent() {
        AdStatEvent featureEvent = new AdStatEvent();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainPageHost) {
            featureEvent.combineEvent(((MainPageHost) activity).getEventParam(false));
        } else if (activity instanceof CategoryActivity) {
            featureEvent.combineEvent(((CategoryActivity) activity).getEventParam(false));
        }
        return featureEvent;
    }

    @Override
    public StatEvent getPageEvent() {
        return getViewEvent();
    }

    /**
     * Logs a card click, then either loads related cells into the list when the card has no open
     * URL, or opens the URL with the activity event's JSON as detail_source.
     */
    @Override
    public void onCardClick(final CellRef cellRef, View view) {
        if (cellRef == null || !cellRef.isCardCell()) {
            return;
        }

        StatEvent pageEvent = getPageEvent();
        if (pageEvent != null) {
            CardClickStatEvent event = new CardClickStatEvent();
            event.combineEvent(pageEvent);
            event.mCardId = String.valueOf(cellRef.cardId);
            event.combineJsonObjectV3(cellRef.logExtra);
            StatisticManager.onEvent(mContext, event);
        }

        final String openUrl = cellRef.cardInfo.openUrl;
        if (StringUtils.isEmpty(openUrl)) {
            loadRelatedArticles(cellRef);
        } else {
            // The schema opens only when the event's observable emits; errors are ignored.
            getActivityEvent().getObservable().observeOn(AndroidSchedulers
                    .mainThread()).subscribe(new Observer<Object>() {
                private void emit(JSONObject obj) {
                    Bundle bundle = new Bundle();
                    bundle.putString("detail_source", obj.toString());
                    AdsAppBaseActivity.openSchema(mContext, openUrl, bundle);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable error) {
                }

                @Override
                public void onNext(Object detailSource) {
                    emit((JSONObject) detailSource);
                }
            });
        }
    }

    /**
     * Loads the cells related to a card on the IO pool and merges them on the main thread. An
     * error or an empty result turns the card's load-more off.
     */
    private void loadRelatedArticles(final CellRef cellRef) {
        Observable.create(new Observable.OnSubscribe<List<CellRef>>() {
            @Override
            public void call(Subscriber<? super List<CellRef>> subscriber) {
                subscriber.onNext(ArticleFeedLoader.loadRelatedCells(mContext, cellRef, mCategoryName, categoryConfigMark, getChannelType()));
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPools.ioScheduler()).observeOn(AndroidSchedulers
                .mainThread()).subscribe(new Subscriber<List<CellRef>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable error) {
                if (!isFragmentReady())
                    return;

                cellRef.cardInfo.loadMoreEnabled = false;
                notifyDataChanged();
            }

            @Override
            public void onNext(List<CellRef> list) {
                if (!isFragmentReady())
                    return;

                List<CellRef> filtered = mSettings.filterCellRefs(list);
                // Only cells not already in the list are added. The whole list is then sorted with
                // CellOrderComparator(0) and prepared again, so tips and dividers match the new
                // order.
                List<CellRef> newItems = ArticleTypeChecker.filterNew(mItems, filtered, false);

                if (!newItems.isEmpty()) {
                    CellOrderComparator orderComparator = new CellOrderComparator(0);
                    mItems.addAll(newItems);
                    Collections.sort(mItems, orderComparator);
                    prepareItems(mItems);
                    mAdapter.updateItems(mItems, false);
                } else {
                    cellRef.cardInfo.loadMoreEnabled = false;
                    notifyDataChanged();
                }
            }
        });
    }

    public ArticleQuery getLastResult() {
        return lastLoadResult;
    }

    /**
     * Inflates the stub once, since a ViewStub can be inflated only once; its button opens the
     * city picker.
     */
    private void setupTipsViews() {
        final View tipsView = tipsStub.inflate();
        tipsInfoView = (SSTextView) tipsView.findViewById(R.id.tips_info);
        tipsContainer = (LinearLayout) tipsView.findViewById(R.id.tips_container);
        tipsButton = (SSTextView) tipsView.findViewById(R.id.tips_bt);
        tipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), CityPickActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * When the query carries both tip texts, the tips panel replaces the list. Otherwise a panel
     * shown earlier is hidden and the list returns.
     */
    private void showTips(ArticleQuery query) {
        if (query.localTipText != null && query.localTipButtonText != null) {
            if (tipsContainer == null) {
                setupTipsViews();
            }

            tipsInfoView.setText(query.localTipText);
            tipsButton.setText(query.localTipButtonText);

            ViewUtils.setVisibility(tipsContainer, View.VISIBLE);
            ViewUtils.setVisibility(mRecyclerView, View.GONE);
        } else if (tipsContainer != null) {
            ViewUtils.setVisibility(tipsContainer, View.GONE);
            ViewUtils.setVisibility(mRecyclerView, View.VISIBLE);
        }
    }

    /**
     * Applies a loader result. Stale or failed results stop early; otherwise the cells are
     * filtered, deduplicated and merged into mItems, the time window and more-flags in mFeedState
     * are updated, and the list is saved. Finally either a follow-up network refresh starts, or
     * the status and timer are scheduled.
     */
    @Override
    public void onResult(final boolean accept, final ArticleQuery query) {
        // Cleared first, so no early return leaves a rebind requested.
        mNeedRebind = false;
        if (!isFragmentReady())
            return;
        // Checked before any state changes, so a stale result leaves the loading flags to the
        // newer request.
        if (query == null || requestSerial != query.reqId) {
            return;
        }

        // Local fetches leave the tips panel as it is.
        if (!query.fetchLocal) {
            showTips(query);
        }

        // The response time is taken before reporting, so the duration covers request to response.
        refreshTiming.responseTime = System.currentTimeMillis();
        reportLoadResult(accept, query);

        EventBus.getDefault().post(new CategoryChangedEvent());
        // Only the app's very first load with local-first is kept for getLastResult, and the
        // setting is then turned off.
        if (AppLocalSettingModel.getInstance().firstFeedLoad.getValue() && query.tryLocalFirst) {
            lastLoadResult = query;
            AppLocalSettingModel.getInstance().firstFeedLoad.setValue(Boolean.valueOf(false));
        }

        // Set only by a successful load-more, for onLayoutAttached to use.
        mHasMore = !mIsRefreshing && accept;
        mIsLoading = false;
        mDataLoading = false;

        if (mFooter != null) {
            mFooter.hide();
        }
        if (mIsRefreshing) {
            stopRefreshing();
            if (MainPageInit.isMainPageActivity(getActivity())) {
                MainPageInit.onFeedRefreshed(getActivity());
            }
            // Types 0 (none), 2 (auto) and 9 (account change) are not asked for by the user.
            onRefreshDone(lastRefreshType != 0 && lastRefreshType != 2 && lastRefreshType != 9);
        } else {
            // A load-more restores the footer.
            setFooterState(true);
        }

        if (query.localLoading) {
            hasLoadedFromCache = true;
        }

        if (!accept) {
            ArticleFeedLoader.reportFeedEvent("list_received_failed", query);
            // Error 19 produces a tip only over an empty list.
            if (query.error != 19 || mItems.isEmpty()) {
                showDefaultNotifyTip(NetworkErrorHelper.getErrorMessageRes(query.error));
            }

            if (mIsRefreshing) {
                mIsRefreshing = false;
            }
            if (!TextUtils.isEmpty(query.failureType)) {
                showNotifyTextTip(query.failureType);
            }
            return;
        }

        // the disk cache returned no data, refresh from the network
        if (query.localLoading && query.data == null && NetworkStatus.getInstance().isNetworkAvailable()) {
            onRefreshTypeChanged(2);
            mIsRefreshing = true;
            requestFeedData();
            return;
        }
        // Runs after the early returns, so a pending reset applies only to a result that will be
        // merged; isEmpty below then sees the cleared list.
        clearPendingList();

        // cacheSame means the cells came from local storage: either a local fetch, or a local
        // result allowed to auto-refresh.
        boolean autoRefresh = query.allowAutoRefresh && query.fromLocal;
        final boolean cacheSame = query.fetchLocal || autoRefresh;
        final boolean isEmpty = mItems.isEmpty();
        List<CellRef> reloadCells = mSettings.filterCellRefs(query.data);

        if (reloadCells != null && !reloadCells.isEmpty()) {
            long lastTime = query.lastQueryTime;
            ListStateStore store = ListStateStore.getInstance();
            // A network result stamps the current time. For a top refresh (minBehotTime above 0,
            // or both window bounds 0) with last-read tips on, the previous top time moves to
            // previousMaxTime and the new window is stored for the category.
            if (!query.fromLocal) {
                lastTime = System.currentTimeMillis();
                if ((query.minBehotTime > 0L || (query.minBehotTime == 0L && query.maxBehotTime == 0L))
                        && isLastReadTipEnabled()) {
                    if (mMaxTime > 0L) {
                        previousMaxTime = mMaxTime;
                    }

                    mMaxTime = lastTime;
                    mMinTime = query.minBehotTime;

                    if (store != null) {
                        store.remove(mCategoryName);
                        store.put(mCategoryName, previousMaxTime, mMaxTime, mMinTime);
                    }
                }
            } else {
                // A local result only fills a missing window: mMinTime comes from the cell
                // matching the stored first-item key, and mMaxTime from the query time.
                boolean setLastUpdateTime = false;
                if (mMinTime <= 0L && store != null) {
                    ListStateStore.ListState state = store.get(mCategoryName);
                    if (state != null && !TextUtils.isEmpty(state.firstItemKey)) {
                        for (CellRef cell : reloadCells) {
                            if (cell != null && state.firstItemKey.equals(cell.key)) {
                                mMinTime = cell.behotTime;
                                setLastUpdateTime = true;
                                break;
                            }
                        }
                    }
                }

                if (mMaxTime <= 0L) {
                    mMaxTime = query.lastQueryTime;
                    setLastUpdateTime = true;
                }

                if (setLastUpdateTime && store != null) {
                    store.put(mCategoryName, previousMaxTime, mMaxTime, mMinTime);
                }
            }
            // The category's refresh time is recorded whenever it is known.
            if (lastTime > 0L) {
                mSettings.setCategoryRefreshTime(mNativeUserId, lastTime, getChannelType());
            }
        } else if (mIsRefreshing && !query.fromLocal) {
            mSettings.setCategoryRefreshTime(mNativeUserId, System.currentTimeMillis(), getChannelType());
        }

        // A refresh result hides the refresh tip.
        if (mIsRefreshing && refreshTipView != null && refreshTipView.getVisibility() == View.VISIBLE) {
            showNotifyView(getNotifyTagPosition());
        }

        boolean refreshed;
        boolean changed;

        if (mIsRefreshing) {
            mIsRefreshing = false;
            // A list filled from cache does not auto-refresh when the cache is younger than the
            // minimum interval or the category was already refreshed. With an interval of 300 s
            // and a cache 120 s old, 120000 < 300000, so no refresh follows.
            if (isEmpty && !reloadCells.isEmpty() && query.lastQueryTime > 0L) {
                long now = System.currentTimeMillis();
                long intervalSeconds = mSettings.getMinRefreshInterval();
                long lastTime = query.lastQueryTime;
                long interval = intervalSeconds * 1000L;
                if (now - lastTime < interval
                        || mSettings.hasRefreshedCategory(mNativeUserId, getChannelType())) {
                    Logger.i("ArticleRecentFragment", "lastTime is " + lastTime + " and interval is " + interval);
                    autoRefresh = false;
                }
            }

            // When both lists have cells, a full top refresh (no minBehotTime) or a network result
            // with more pages replaces the shown list instead of merging into it.
            if (!mItems.isEmpty() && !reloadCells.isEmpty()
                    && (query.minBehotTime <= 0L || (!query.fetchLocal && query.hasMore))) {
                List<CellRef> mixList = ArticleTypeChecker.filterNew(mItems, reloadCells, false);
                int removedCount = mixList.size();
                for (CellRef cell : mixList) {
                    if (isReadArticle(cell)) {
                        removedCount--;
                    }
                }
                mItems.clear();
            }

            if (mItems.isEmpty()) {
                // With an empty list the refresh state comes from the current account when
                // cacheSame is set, and from the query otherwise; 0 means logged in, 1 not.
                if (cacheSame ? mAccountManager.isLoggedIn() : query.userLoggedIn) {
                    mFeedState.refreshState = 0;
                } else {
                    mFeedState.refreshState = 1;
                }
            } else {
                // With a kept list, only cells not already shown are merged.
                reloadCells = ArticleTypeChecker.filterNew(mItems, reloadCells, false);
                int remaining = reloadCells.size();
                for (CellRef cell : reloadCells) {
                    if (isReadArticle(cell)) {
                        remaining--;
                    }
                }
                mFeedState.setLoginState(query.userLoggedIn);
            }

            int incCnt = countItems(reloadCells);

            // The top time only moves forward.
            if (mFeedState.maxTime < query.topTime) {
                mFeedState.maxTime = query.topTime;
            }

            // When nothing is new, an empty list takes the bottom time, a local fetch shows the
            // no-connection tip and a network result shows its server tip. With no cells, the list
            // shows its empty state and the method returns.
            if (incCnt <= 0) {
                if (isEmpty && query.bottomTime > 0L) {
                    mFeedState.minTime = query.bottomTime;
                }
                if (query.fetchLocal) {
                    showDefaultNotifyTip(R.string.ss_error_no_connections);
                    ArticleFeedLoader.reportFeedEvent("list_received", query);
                    if (isEmpty) {
                        mFeedState.hasMoreLocal = false;
                    }
                } else {
                    showTip(query.tip);
                }
                if (reloadCells.size() == 0) {
                    if (mItems.size() == 0) {
                        showEmptyState(true);
                    }
                    // A switched-to sub category that returned no cells shows that empty result
                    // and saves the state, which ends the switch.
                    if (isCategoryChanging && query.data != null && query.data.isEmpty() && isCategoryJustSwitched) {
                        clearPendingList();
                        submitListData();
                        mAdapter.updateItems(query.data);
                        isCategoryChanging = false;
                        isCategoryJustSwitched = false;
                    }
                    return;
                }
            } else {
                showTip(query.tip);
                showEmptyState(false);
            }
            // New cells go first and old cells after; the combined list is sorted and added back
            // below.
            reloadCells.addAll(mItems);
            mItems.clear();

            // Local data keeps both more-flags on. The next refresh ignores top times unless the
            // list was empty and the query came from a pull-to-refresh.
            if (cacheSame) {
                if (isEmpty && query.hasPulledToRefresh) {
                    mFeedState.ignoreTopTime = false;
                } else {
                    mFeedState.ignoreTopTime = true;
                }
                mFeedState.hasMoreLocal = true;
                mFeedState.hasMore = true;
            } else if (query.hasMore) {
                mFeedState.ignoreTopTime = false;
                mFeedState.hasMoreLocal = true;
                mFeedState.hasMore = true;
            }
            // The bottom time follows the latest result.
            if (query.bottomTime > 0L) {
                mFeedState.minTime = query.bottomTime;
            }
            refreshed = true;
            changed = false;
        } else {
            // For a load-more, local data keeps duplicates while network data keeps only new
            // cells.
            final boolean keepAll = query.fetchLocal || query.fromLocal;
            reloadCells = ArticleTypeChecker.filterNew(mItems, reloadCells, keepAll);
            if (query.fetchLocal) {
                // A local page with cells means more local cells remain to be read, and makes the
                // next refresh ignore top times.
                changed = !reloadCells.isEmpty();
                mFeedState.hasMoreLocal = changed;
                if (changed) {
                    mFeedState.ignoreTopTime = true;
                }
            } else {
                // A network page sets hasMore from the server and the login state from the query.
                changed = query.hasMore;
                mFeedState.hasMore = changed;
                mFeedState.setLoginState(query.userLoggedIn);
            }

            // The bottom time only moves back: 500 stays when the result's bottom is 600, and
            // becomes 400 when it is 400.
            if (query.bottomTime > 0L && mFeedState.minTime > query.bottomTime) {
                mFeedState.minTime = query.bottomTime;
            }
            if (mFeedState.hasMoreLocal && mFooter != null) {
                mFooter.showLoadMore();
            }
            refreshed = false;
        }

        if (!reloadCells.isEmpty()) {
            // Cells are sorted with CellOrderComparator(0) before being shown. A network top
            // result with no maxBehotTime requests a rebind on KitKat and later.
            Collections.sort(reloadCells, new CellOrderComparator(0));
            mItems.addAll(reloadCells);
            if (!query.localLoading && query.maxBehotTime <= 0L && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mNeedRebind = true;
            } else {
                mNeedRebind = false;
            }
            reloadItems();

            // The list is saved after it is shown.
            submitListData();

            refreshTiming.renderTime = System.currentTimeMillis();
        } else {
            mNeedRebind = false;
            setFooterState(changed);
        }

        // A refreshed list calls onListDataRefreshed; if the adapter or swipe layout is gone, the
        // rest is skipped.
        if (refreshed) {
            if (mAdapter == null || mSwipeRefreshLayout == null) {
                return;
            }
            onListDataRefreshed();
        }

        // A forced local load, or an allowed auto-refresh, is followed by a type 2 network
        // refresh. Otherwise the category's latest time is recorded and, for the current page, the
        // status is published and the timer rescheduled.
        if ((query.localLoading && query.forceRefresh || autoRefresh) && NetworkStatus.getInstance().isNetworkAvailable()) {
            onRefreshTypeChanged(2);
            mIsRefreshing = true;
            requestFeedData();
        } else if (!mItems.isEmpty()) {
            // only publish successfully refreshed information
            long topTime = mFeedState.maxTime;
            mSettings.setCategoryLatestTime(mNativeUserId, topTime, getChannelType());
            if (isPageActive()) {
                publishCategoryStatus(true);
                scheduleAutoRefresh(false);
            }
        }

        // A dislike dialog left open over the old list is dismissed.
        if (mMoreMenu != null) {
            final FeedDislikeDialog dialog = mMoreMenu.getDialog();
            if (dialog != null && dialog.isShowing() && isFragmentReady()) {
                AppUtils.dismissSafely(dialog);
            }
        }
    }

    /**
     * Applies a pending reset once by clearing the list and resetting the feed state.
     */
    private void clearPendingList() {
        if (shouldResetList) {
            shouldResetList = false;
            if (mItems != null) {
                mItems.clear();
            }
            if (mFeedState != null) {
                mFeedState.reset();
            }
        }
    }

    /**
     * A cell counts as read when its article has a read time, or when it was shown and is not an
     * ad.
     */
    private boolean isReadArticle(CellRef cellRef) {
        return (cellRef.article != null && cellRef.article.mReadTimestamp > 0L) ||
                (cellRef.isImpressed() && !cellRef.isAdCell());
    }

    /**
     * Adds the notify view and header 101 once per start, then sets up the sub-category panel for
     * the current category.
     */
    @Override
    public void onPrimaryPageReady() {
        if (mAdapter == null)
            return;

        if (!hasInitAdapter) {
            mAdapter.setNotifyView(mNotifyView);
            mAdapter.addHeader(Integer.valueOf(101), Boolean.valueOf(true));
            hasInitAdapter = true;
        }

        setupSubCategories(getCurrentCategory());
    }

    /**
     * Builds the sub-category panel when the category has sub categories, and makes the stored one
     * current. -1 makes the parent current; 2 of 3 selects the third; 5 of 3 changes nothing.
     */
    private void setupSubCategories(CategoryItem categoryItem) {
        if (categoryItem == null)
            return;

        if (categoryItem.subCategoryList != null && categoryItem.subCategoryList.size() >= 1) {
            List<CategoryItem> subCategories = categoryItem.subCategoryList;
            subCategoryPanel = new CategoryManager2(mContext, mAdapter, this);

            categoryItem.mSubCategoryPos = categoryManager.categoryStore.getSubCategoryPosition(getChannelType(), categoryItem.category);
            int subCategoryIndex = categoryItem.mSubCategoryPos;

            subCategoryPanel.bind(categoryItem);

            CategoryItem channelCategory = subCategoryIndex < subCategories.size()
                    ? subCategories.get(subCategoryIndex < 0 ? 0 : subCategoryIndex) : null;

            if (subCategoryIndex == -1) {
                categoryManager.categoryStore.setCurrentCategory(categoryItem.category);
            } else if (subCategoryIndex < subCategories.size() && channelCategory != null) {
                categoryManager.categoryStore.setCurrentCategory(channelCategory.getCategoryKey());
            }
        }
    }

    /**
     * The listener built by SearchTracker carries this page's parameters, category and source
     * name.
     */
    public View.OnClickListener getSearchClickListener() {
        return SearchTracker.INSTANCE.createSearchClickListener(getActivity(), eventParamHelper, getCurrentCategory(), getSourceName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page hides the pinned card.
        if (!isVisibleToUser) {
            hidePinnedCard();
        }
    }

    /**
     * Drops each card cell that directly follows an ad cell, together with that ad. Removal goes
     * by key, so every cell sharing one of those keys goes too; for example [ad A, card C, article
     * X] becomes [X].
     */
    private void removeDuplicateCards(List<CellRef> items) {
        if (items != null && !items.isEmpty()) {
            List<CellRef> remove = new ArrayList<CellRef>();
            CellRef adCell = null;
            for (int i = 0; i < items.size(); i++) {
                CellRef cellRef = items.get(i);
                if (cellRef.isAdCell()) {
                    adCell = cellRef;
                } else {
                    // drop a card together with the ad cell right before it
                    if (cellRef.isCardCell() && adCell != null) {
                        remove.add(cellRef);
                        remove.add(adCell);
                    }
                    // Any non-ad cell ends the ad run, so a card two places after an ad is kept.
                    adCell = null;
                }
            }

            if (remove.isEmpty()) {
                return;
            }
            Iterator<CellRef> iterator = items.iterator();
            while (iterator.hasNext()) {
                CellRef cellRef = iterator.next();
                for (int k = 0; k < remove.size(); k++) {
                    if (cellRef.key.equals(remove.get(k).key)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Prepares a list for display when last-read tips are on. It removes old tip cells and pinned
     * cards and resets dividers, then inserts at most one last-read tip or outdated tip and hides
     * the dividers around it.
     */
    @Override
    protected void prepareItems(List<CellRef> items) {
        if (!isLastReadTipEnabled() || items == null) {
            return;
        }
        removeDuplicateCards(items);
        int lastReadTipPos = -1;
        if (items.size() > 0) {
            pinnedCardManager.clear();
            Iterator<CellRef> iterator = items.iterator();
            while (iterator.hasNext()) {
                CellRef item = iterator.next();
                item.hideBottomDivider = false;
                item.hideTopDivider = false;
                // Type -1 cells are the tips built below; they are removed so they can be placed
                // afresh.
                if (item.cellType == -1) {
                    iterator.remove();
                }
                // On channel 0 a flagged article moves to the pinned card, and its flag is cleared
                // so it is pinned only once.
                if (getChannelType() == 0 && item.article != null && item.article.mShowGidArticleCard != 0) {
                    item.article.mShowGidArticleCard = 0;
                    showPinnedCard(item);
                    iterator.remove();
                }
            }
        }

        if (items.size() > 0) {
            CellRef item = items.get(0);
            // A first cell of type 1001 hides its top divider.
            if (item.cellType == 1001) {
                item.hideTopDivider = true;
            }
        }

        // Tips are inserted only for categories the store enables.
        if (!ListStateStore.getInstance().isEnabled(mCategoryName, getChannelType())) {
            return;
        }

        ListStateStore.ListState state = ListStateStore.getInstance().get(mCategoryName);
        long now = System.currentTimeMillis();
        int i = 0;
        int firstUnreadPos;

        // insert a last-read tip, or an outdated tip before items older than a day
        while (true) {
            if (i < items.size() - 1) {
                CellRef cell = items.get(i);

                // behotTime is in seconds, hence the * 1000; a cell at most 86400000 ms (one day)
                // old is fresh.
                if (now - cell.behotTime * 1000L <= 86400000L) {
                    CellRef next = null;
                    int nextIndex = i + 1;
                    if (nextIndex < items.size()) {
                        next = items.get(nextIndex);
                    }

                    // The last-read tip goes after the fresh cell at or above the stored minTime
                    // whose next cell is at or below it, but only from index 5 on. With the
                    // boundary between cells 6 and 7, the tip becomes index 7, cell 6 hides its
                    // bottom divider and the cell now at 8 hides its top divider.
                    if (state != null && state.previousMaxTime > 0L
                            && state.minTime <= cell.behotTime && (next == null || state.minTime >= next.behotTime)) {
                        if (i >= 5) {
                            CellRef lastReadTip = new CellRef(-1);
                            lastReadTip.behotTime = cell.behotTime;
                            lastReadTip.isOutdatedTip = false;
                            lastReadTip.lastReadTime = state.previousMaxTime;
                            items.add(nextIndex, lastReadTip);
                            firstUnreadPos = i + 2;
                            lastReadTipPos = i;
                            break;
                        }
                    } else {
                        // A cell before an ad, or before a card that shows its divider, hides its
                        // bottom divider. The step back does not cause a rescan, since i moves to
                        // nextIndex next.
                        if (cell.isAdCell() && i > 0) {
                            items.get(i - 1).hideBottomDivider = true;
                        }
                        if (cell.isCardCell() && i > 0 && !cell.cardInfo.hideDivider) {
                            i--;
                            items.get(i).hideBottomDivider = true;
                        }
                    }
                    i = nextIndex;
                    continue;
                }

                // The first cell older than a day gets an outdated tip placed before it, only from
                // index 5 on; an old cell at 0 to 4 ends the scan with no tip. At index 6 the tip
                // takes index 6, cell 5 hides its bottom divider and the old cell, now at 7, hides
                // its top divider.
                if (i >= 5) {
                    CellRef outdatedTip = new CellRef(-1);
                    outdatedTip.behotTime = cell.behotTime;
                    outdatedTip.isOutdatedTip = true;
                    outdatedTip.lastReadTime = -1L;
                    items.add(i, outdatedTip);
                    lastReadTipPos = i - 1;
                    firstUnreadPos = i + 1;
                    break;
                }
            }
            // Reaching the last cell, or an old cell in the first five, leaves no first-unread
            // position.
            firstUnreadPos = -1;
            break;
        }

        if (lastReadTipPos >= 0) {
            items.get(lastReadTipPos).hideBottomDivider = true;
        }

        if (firstUnreadPos >= 0 && firstUnreadPos < items.size()) {
            items.get(firstUnreadPos).hideTopDivider = true;
        }
    }

    /**
     * Resets the scroll sum and tracks scrolling. On idle it stops the FPS monitor, slides the tip
     * away over a live video and notifies the main page.
     */
    @Override
    public void onListScrollStateChanged(RecyclerView view, int scrollState) {
        super.onListScrollStateChanged(view, scrollState);

        Logger.i("ArticleRecentFragment", "onScrollStateChangedImpl newState:" + scrollState);
        scrollDistance = 0;

        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            hasScrolled = true;
        }

        if (mAdapter != null) {
            // The adapter is told only about dragging, not about settling.
            mAdapter.setScrollingState(scrollState == RecyclerView.SCROLL_STATE_DRAGGING);
        }

        // Any drag or fling clears the floating player's prevent-release flag.
        if ((scrollState == RecyclerView.SCROLL_STATE_DRAGGING
                || scrollState == RecyclerView.SCROLL_STATE_SETTLING)
                && mVideoPlayer != null && mVideoPlayer.isFloating() && mVideoPlayer.isPreventRelease()) {
            Logger.i("ArticleRecentFragment", "clear Prevent Release flag for video");
            mVideoPlayer.clearPreventRelease();
        }

        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            if (scrollMonitor != null) {
                scrollMonitor.stop();
            }
            if (mRecyclerView == null || mAdapter == null)
                return;

            if (!isFragmentReady())
                return;

            if (isAnyItemVisible() && mVideoPlayer != null && !mVideoPlayer.isReleased()) {
                animateRefreshTip(false);
            }

            FragmentActivity activity = getActivity();
            if (MainPageInit.isMainPageActivity(activity)) {
                MainPageInit.onScrollIdle(activity);
            }
        }
    }

    /**
     * Moves the tip and the opinion entrance with the scroll direction, and starts a load-more
     * near the end of the list.
     */
    @Override
    public void onListScrolled(RecyclerView view, int dx, int dy) {
        super.onListScrolled(view, dx, dy);
        scrollDistance += dy;
        if (hasScrolled) {
            // A downward dy over 15 px hides the tip and entrance. An upward dy over 15 px shows
            // the entrance, and an upward sum beyond scrollThreshold brings the tip back unless it
            // would cover a live video.
            if (dy > 15) {
                animateRefreshTip(false);
                OpinionEntrance.INSTANCE.animateEntrance(getChannelPair().first + getChannelPair().second, false);
            } else {
                if (dy < -15) {
                    OpinionEntrance.INSTANCE.animateEntrance(getChannelPair().first + getChannelPair().second, true);
                }
                if (scrollDistance < -scrollThreshold) {
                    if (isAnyItemVisible() && mVideoPlayer != null && !mVideoPlayer.isReleased()) {
                        animateRefreshTip(false);
                    } else {
                        animateRefreshTip(true);
                    }
                }
            }
            if (scrollMonitor != null) {
                scrollMonitor.start();
            }
        }

        int totalCount = mLayoutManager.getItemCount();
        int firstVisible = FeedLayoutUtils.findFirstVisibleItemPosition(mLayoutManager);
        int visibleCount = FeedLayoutUtils.findLastVisibleItemPosition(mLayoutManager) - firstVisible + 1;

        // A load-more starts within 2 items of the end for category "401" and within 5 otherwise.
        // With 30 items, first visible 20 and 6 visible, 30 <= 20 + 6 + 5, so it loads.
        int max = "401".equals(mNativeUserId) ? 2 : 5;
        if (totalCount > 1 && totalCount <= firstVisible + visibleCount + max && !mIsLoading) {
            onRefreshTypeChanged(6);
            loadMoreIfNeeded();
        }
    }

    /**
     * Slides the tip up 80 dp while fading it out, or back down while fading it in, over 300 ms.
     * Nothing happens while another tip animation runs, when the tip is GONE, already in the
     * target state, or empty.
     */
    private void animateRefreshTip(final boolean down) {
        if (getContext() == null) {
            return;
        }
        final int visible = refreshTipView.getVisibility();
        TextView tv = (TextView) refreshTipView.findViewById(R.id.refresh_tip_view);
        if (isTipAnimating || visible == View.GONE
                || (down && visible == View.VISIBLE)
                || (!down && visible == View.INVISIBLE)
                || StringUtils.isEmpty(tv.getText().toString())) return;
        final int dy = (int) ViewUtils.dpToPx(getContext(), 80);

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator objectAnimatorY;
        ObjectAnimator v;
        if (down) {
            objectAnimatorY = ObjectAnimator.ofFloat(refreshTipView, "translationY", -dy, 0f);
            v = ObjectAnimator.ofFloat(refreshTipView, "alpha", 0f, 1f);
            set.setInterpolator(new DecelerateInterpolator());
        } else {
            objectAnimatorY = ObjectAnimator.ofFloat(refreshTipView, "translationY", 0f, -dy);
            v = ObjectAnimator.ofFloat(refreshTipView, "alpha", 1f, 0f);
            set.setInterpolator(new AccelerateInterpolator());
        }
        set.setDuration(300L);
        set.playTogether(objectAnimatorY, v);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isTipAnimating = true;
                if (down) {
                    ViewUtils.setVisibility(refreshTipView, View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The tip ends INVISIBLE rather than GONE, so a later upward scroll can slide it
                // back.
                if (!down) {
                    ViewUtils.setVisibility(refreshTipView, View.INVISIBLE);
                }
                isTipAnimating = false;
            }
        });
        set.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Header setup runs again at the next onPrimaryPageReady.
        hasInitAdapter = false;
    }

    public void onVisibilityChanged(boolean hiddenRelatedview) {
        // true acts like leaving the page: the adapter turns invisible, the pinned card and timer
        // stop and the video player is released. false makes the adapter visible, reschedules the
        // timer and preloads the visible items.
        if (hiddenRelatedview) {
            if (mAdapter != null) {
                mAdapter.onPageInvisible();
            }

            hidePinnedCard();
            cancelAutoRefresh();

            if (mVideoPlayer != null && !mVideoPlayer.isReleased()) {
                mVideoPlayer.release(true);
                mVideoPlayer = null;
            }
        } else {
            if (mAdapter != null) {
                mAdapter.onPageVisible();
            }
            scheduleAutoRefresh(false);
            resetScrollPosition();
            preloadVisibleItems();
        }
    }

    /**
     * Closes the video comment dialog. It then refreshes the actions of the cell with the event's
     * group id, hands that article to the player's view, and resumes a live player outside full
     * screen; without a render view, only the dialog is removed.
     */
    public void onVideoCommentClose(VideoCommentCloseEvent event) {
        if (commentDialog != null) {
            getChildFragmentManager().beginTransaction().remove(commentDialog).commit();
        }

        RenderView renderView = mVideoPlayer != null ? mVideoPlayer.getRenderView() : null;
        if (renderView == null) return;
        int position = -1;
        if (event.groupId > 0L && mItems != null) {
            for (int i = 0; i < mItems.size(); i++) {
                CellRef item = mItems.get(i);
                if (item.article != null && item.article.mGroupId == event.groupId) {
                    position = i;
                    break;
                }
            }
        }

        if (position >= 0) {
            int headerCount = mAdapter.getHeaderCount();
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(headerCount + position);

            if (holder instanceof BaseFeedHolder.FeedItemViewHolder) {
                ((ArticleFeedHolder) ((BaseFeedHolder.FeedItemViewHolder) holder).getFeedHolder()).refreshActions();
            }

            renderView.setArticle(mItems.get(position).article);
        }

        if (mVideoPlayer != null && mVideoPlayer.isActive()) {
            mVideoPlayer.resume();
            StatusBarUtils.setFullScreen(getActivity(), false);
        }
    }

    /**
     * Pauses the video and shows either the community comment dialog or the comment dialog for the
     * clicked article, saving the list and position first.
     */
    public void onCommentClick(final CommentClickEvent event) {
        if (mVideoPlayer != null && mVideoPlayer.isActive()) {
            mVideoPlayer.pause();
        }

        if (isPinnedComment(event)) {
            return;
        }

        Article article = event.article;

        final Intent intent = new Intent(mContext, CommentActivity.class);
        intent.putExtra("list_type", 1);
        intent.putExtra("section", "comment");
        // The keyboard opens at once when the article has no comments yet.
        intent.putExtra("show_keyboard", article.mCommentCount <= 0);

        List<CellRef> list = new ArrayList<CellRef>();
        int position = -1;
        for (int i = 0; i < mItems.size(); i++) {
            CellRef cell = mItems.get(i);
            list.add(cell);
            // Cells are matched by article identity, not by id.
            if (cell.article == article) {
                position = i;
            }
        }
        if (position == -1 || list.get(position) == null) {
            return;
        }

        intent.putExtra("log_extra", list.get(position).logExtra);

        if (!list.isEmpty()) {
            FeedState fs = new FeedState();
            fs.count = position;
            fs.articles = list;
            // The list and clicked position are saved under feed type 1 and category "0".
            AppCore.getInstance().saveFeedState(fs, 1, "0");
        } else {
            intent.putExtra("view_single_id", true);
            intent.putExtra("group_id", article.mGroupId);
            intent.putExtra("item_id", article.mItemId);
            intent.putExtra("aggr_type", article.mAggrType);
        }

        // The dialog is built when the activity event emits its JSON, which becomes detail_source.
        getActivityEvent().getObservable().observeOn(AndroidSchedulers
                .mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            private void emit(JSONObject obj) {
                intent.putExtra("detail_source", obj.toString());
                intent.putExtra("detail_view", event.detailView);
                commentDialog = CommentDialogFragment.newInstance(intent);
                if (event.argumentsWrapper != null) {
                    commentDialog.setArguments(event.argumentsWrapper.wrap(intent.getExtras()));
                } else {
                    commentDialog.setArguments(intent.getExtras());
                }
                commentDialog.show(getChildFragmentManager().beginTransaction(), ArticleRecentFragment.this.getClass().getSimpleName());
            }

            @Override
            public void onError(Throwable error) {
            }

            @Override
            public void onNext(Object detailSource) {
                emit((JSONObject) detailSource);
            }
        });
    }

    /**
     * Shows the community comment dialog instead, returning true, when the clicked article's cell
     * has a subtype in COMMUNITY_TYPES; otherwise returns false.
     */
    private boolean isPinnedComment(CommentClickEvent event) {
        Article article = event.article;
        List<CellRef> list = new ArrayList<CellRef>();
        int position = -1;
        for (int i = 0; i < mItems.size(); i++) {
            CellRef cell = mItems.get(i);
            list.add(cell);
            if (cell.article == article) {
                position = i;
            }
        }
        if (position != -1) {
            CellRef cell = list.get(position);
            if (cell == null) {
                return false;
            }
            if (ArticleFeedHolder.COMMUNITY_TYPES.contains(cell.subType)) {
                CommentComponents.INSTANCE.getCommentDialogFactory().get()
                        .show(getChildFragmentManager(), new CommunityCallback() {}, true);
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only while a comment dialog exists: shows and reports the error, removes the dialog and
     * leaves full screen 300 ms later.
     */
    public void onVideoCommentError(VideoCommentErrorEvent event) {
        if (commentDialog != null) {
            ToastUtils.show(R.string.ss_error_no_connections, Toast.LENGTH_SHORT);
            ArticleFeedLoader.reportFeedEvent("video_comment_error", null);

            getChildFragmentManager().beginTransaction().remove(commentDialog).commit();
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StatusBarUtils.setFullScreen(getActivity(), false);
                }
            }, 300L);
        }
    }

    /**
     * A live player always pauses on request, but resumes only when the video centre is not in
     * full screen.
     */
    public void onVideoPlayPause(VideoPlayPauseEvent event) {
        if (mVideoPlayer != null && mVideoPlayer.isActive()) {
            StatusBarUtils.setFullScreen(getActivity(), false);
            if (event.pause) {
                mVideoPlayer.pause();
            } else if (!VideoCenter.getInstance().isFullScreen()) {
                mVideoPlayer.resume();
            }
        }
    }

    /**
     * A matching category clears the adapter and the list, then refreshes; other categories are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateList(UpdateListEvent event) {
        if (event == null || StringUtils.isEmpty(event.category)) {
            return;
        }
        if (!isFragmentReady())
            return;

        if (TextUtils.equals(mCategoryName, event.category)) {
            mAdapter.updateItems(new ArrayList<CellRef>(), false);
            mItems.clear();
            refreshList();
        }
    }

    private int countItems(List<CellRef> items) {
        return items.size();
    }

    /**
     * A fallback item is built anew on each call, so changes made to it are not kept.
     */
    @Override
    protected CategoryItem getCurrentCategoryOrDefault() {
        return currentCategory != null ? currentCategory : new CategoryItem(mNativeUserId, mNativeUserId);
    }

    public void setChannelProvider(FeedInfoProvider provider) {
        channelProvider = provider;
    }

    /**
     * Also updates the adapter, the query category name and the event parameter; a null item
     * changes nothing.
     */
    public void setCurrentCategory(CategoryItem categoryItem) {
        if (categoryItem == null) {
            return;
        }
        currentCategory = categoryItem;

        if (mAdapter != null) {
            mAdapter.setCategory(categoryItem);
        }

        mCategoryName = currentCategory.getQueryCategory();
        if (eventParamHelper != null) {
            eventParamHelper.put("category_name", mCategoryName);
        }
    }

    /**
     * Smooth-scrolls the first item to the top over 200 ms. An item not currently laid out, or a
     * grid layout, does nothing.
     */
    private void scrollToPendingTop() {
        if (mRecyclerView == null || mAdapter == null) {
            return;
        }
        final int firstVisible = getFirstVisibleIndex();
        if (!(mLayoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) mLayoutManager;
        final int firstPos = manager.findFirstVisibleItemPosition();

        if (firstVisible > manager.findLastVisibleItemPosition()) {
            return;
        }

        final View targetView = mRecyclerView.getChildAt(firstVisible - firstPos);
        final int itemViewType = mAdapter.getItemViewType(mAdapter.getHeaderCount());
        if (targetView != null) {
            int top = targetView.getTop();
            // Unless the first row is a search, sub-category or city header, a positive top
            // scrolls one pixel less: a top of 120 scrolls 119.
            int scrollOffset = top > 0 && itemViewType != ArticleListAdapter.TYPE_SEARCH_HEADER
                    && itemViewType != ArticleListAdapter.TYPE_SUB_CATEGORY_HEADER
                    && itemViewType != ArticleListAdapter.TYPE_CITY_HEADER
                    ? top - 1 : top;

            mRecyclerView.smoothScrollBy(0, scrollOffset, null, 200);
        }
    }

    /**
     * The tab name comes from the provider, or "General" without one.
     */
    private String getSourceName() {
        if (channelProvider != null) {
            return channelProvider.getFeedTabName();
        }
        return "General";
    }

    /**
     * The page index comes from the provider, or 0 without one.
     */
    int getChannelType() {
        if (channelProvider != null) {
            return channelProvider.getFeedPageIndex();
        }
        return 0;
    }

    public void setMainPageCallback(MainPageDelegate callback) {
        mainPageCallback = callback;
    }

    public void setSubCategoryListener(SubCategoryBar.OnSubCategoryListener listener) {
        subCategoryListener = listener;
    }

    /**
     * A new, non-empty category parameter replaces the stored one and reloads the list through
     * updateList.
     */
    @Override
    public void onCategoryParameterChanged() {
        CategoryItem categoryItem = categoryManager.getCategoryItem(getCurrentCategory().getCategoryKey(), getChannelType());
        if (categoryItem == null) {
            return;
        }

        if (!TextUtils.isEmpty(categoryItem.category_parameter) &&
                !TextUtils.equals(categoryParameter, categoryItem.category_parameter)) {
            categoryParameter = categoryItem.category_parameter;
            updateList(new UpdateListEvent(mCategoryName));
        }
    }

    /**
     * A null view is ignored; otherwise the previous reference is cleared before the new one is
     * kept.
     */
    public void setVisibleView(View newView) {
        if (newView == null) {
            return;
        }

        if (visibleViewRef != null) {
            visibleViewRef.clear();
        }

        visibleViewRef = new WeakReference<>(newView);
    }

    /**
     * Fills the shared visibleRect with the remembered view's on-screen rect; returns null when no
     * view is remembered.
     */
    public Rect getGlobalRect() {
        if (visibleViewRef != null && visibleViewRef.get() != null) {
            visibleViewRef.get().getGlobalVisibleRect(visibleRect);
            return visibleRect;
        }

        return null;
    }

    /**
     * Forgets the view and zeroes the shared rect.
     */
    public void clearVisibleView() {
        if (visibleViewRef != null) {
            visibleViewRef.clear();
        }
        if (visibleRect != null) {
            visibleRect.left = 0;
            visibleRect.top = 0;
            visibleRect.right = 0;
            visibleRect.bottom = 0;
        }
        visibleViewRef = null;
    }

    /**
     * The tip's rect is measured once, at the first tag-100 tip; later layout changes are not
     * measured again.
     */
    private void computeTipRect() {
        if (tipRectComputed) {
            return;
        }

        if (refreshTipView != null) {
            refreshTipView.getGlobalVisibleRect(tipVisibleRect);
            tipRectComputed = true;
        }
    }

    /**
     * Switches the list to the chosen sub category. It sends leave and enter callbacks on a
     * change, saves the position, and loads from cache when possible, otherwise refreshes with a
     * reset; offline it only shows a tip.
     */
    @Override
    public void onSubCategorySelected(final CategoryItem categoryItem, final int selectPosition) {
        if (!isAdded())
            return;

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showTip(getString(R.string.ss_error_no_connections));
            return;
        }

        if (pendingCategory != null && !TextUtils.equals(pendingCategory.category, categoryItem.category) &&
                subCategoryListener != null) {
            subCategoryListener.onSubCategoryLeave(pendingCategory, getCurrentCategory().mSubCategoryPos);
        }
        // True only when the chosen category differs from the one currently queried.
        isCategoryJustSwitched = !TextUtils.equals(mCategoryName, categoryItem.category);
        mCategoryName = categoryItem.category;

        categoryManager.categoryStore.saveSubCategoryPosition(getChannelType(), getCurrentCategory().category, selectPosition);
        eventParamHelper.put("category_name", categoryItem.category);

        if ((pendingCategory == null || !TextUtils.equals(pendingCategory.category, categoryItem.category)) && subCategoryListener != null) {
            subCategoryListener.onSubCategoryEnter(categoryItem, selectPosition);
        }

        pendingCategory = categoryItem;

        // A new position uses the memory cache when the category store has one and it matches;
        // success ends the switch.
        if (currentCategory != null && currentCategory.mSubCategoryPos != selectPosition) {
            currentCategory.mSubCategoryPos = selectPosition;
            if (categoryManager.categoryStore.hasCache(categoryItem.category) && loadFromCache()) {
                return;
            }
        }

        categoryManager.categoryStore.setCurrentCategory(categoryItem.category);

        // A running load keeps the category change but starts no request.
        if (mIsLoading) {
            return;
        }

        mSwipeRefreshLayout.setRefreshing(true);
        // The next result replaces the list, and the change flags let an empty result show as
        // empty.
        shouldResetList = true;
        isCategoryChanging = true;
        refreshFromUser();
    }

    private void showPinnedCard(CellRef cellRef) {
        if (cellRef == null) {
            return;
        }

        pinnedCardManager.show(cellRef);
    }

    private void hidePinnedCard() {
        if (pinnedCardManager != null) {
            // Called on pause, when the page is hidden and when the user-visible hint turns off.
            pinnedCardManager.dismiss(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpinionDigActionEventBus(OpinionDigEvent opinionDigEvent) {
        if (opinionDigEvent == null || opinionDigEvent.getItems() == null) {
            return;
        }
        // Items were checked for null above, so applyOpinionUpdates gets a list.
        applyOpinionUpdates(opinionDigEvent.getItems());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedSignInEvent(SignInGuard.LoginEvent event) {
        // A sign-in sets needsReloadAfterResult; a sign-out changes nothing here.
        if (event.loggedIn) {
            needsReloadAfterResult = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatLayerStatusChangeEvent(FloatLayerStatusEvent event) {
        // Type 1 resumes a player that is not floating; type 2 pauses a floating one.
        switch (event.getType()) {
            case 1:
                if (mVideoPlayer == null) {
                    return;
                }
                if (!mVideoPlayer.isFloating()) {
                    mVideoPlayer.resume();
                }
                break;
            case 2:
                if (mVideoPlayer == null) {
                    return;
                }
                if (mVideoPlayer.isFloating()) {
                    mVideoPlayer.pause();
                }
                break;
            default:
                break;
        }
    }

    /** The share dialog showed (the feed's video pauses) or went away (it plays again). */
    public void onVideoPlayStateChanged(ShareDialogEvent event) {
        if (event == null || mVideoPlayer == null || mVideoPlayer.isReleased()) {
            return;
        }
        if (event.show) {
            mVideoPlayer.pause();
        } else {
            mVideoPlayer.resume();
        }
    }

    private boolean reloadCachedItems() {
        return false;
    }

    private boolean isPinnedArticle(Article item) {
        return false;
    }

    /**
     * Feed type 1 keys every feed state and query this class saves or sends.
     */
    @Override
    protected int getFeedType() {
        return 1;
    }

    protected void onListDataRefreshed() {
    }

    protected int getFirstVisibleIndex() {
        return 0;
    }

    @Override
    public void onCategoryListChanged(int changeType) {
    }

    @Override
    public void onCategoryUpdated(CategoryItem category) {
    }

    protected void showNotifyTextTip(String tip) {
    }

    @Override
    public void onCategoryLoaded(int categoryId) {
    }

    @Override
    public ArrayList<CellRef> getItems() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchCategory(CategorySwitchEvent event) {
        if (event == null) {
            return;
        }
    }

    @Override
    protected boolean isHeaderEnabled() {
        return false;
    }

    /**
     * Hiding the page is handled as leaving the primary page.
     */
    @Override
    public void onPageHidden() {
        onUnsetAsPrimaryPage();
    }

    @Override
    public void onPageShown() {
        // Showing the page is handled as becoming the primary page.
        onSetAsPrimaryPage();
    }

    @Override
    public void onCategoriesRefreshed() {
    }

    /** Reloads the channel from the top, as a click on its tab (type 7); sendNotify animates the tip. */
    @Override
    public void refresh(boolean sendNotify) {
        showNotifyTipCount(7, sendNotify);
    }

    /** Starts the refresh the notify tip starts when clicked (type 3). */
    public void startNotifyRefresh() {
        onFeedTabChanged(100);
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        initData();
    }

    /** Runs once the list's adapter exists; pages add their headers and listeners here. */
    public void initData() {
    }

    /** A refresh's result was shown; fromUser tells whether the user asked for the refresh. */
    protected void onRefreshDone(boolean fromUser) {
    }

    /** Whether this list is the follow tab's feed. */
    protected boolean isFollowTab() {
        return false;
    }

    /** The page holding this list was selected in its pager (isCurrent) or left. */
    public void setPageSelected(boolean isCurrent) {
        if (isCurrent) {
            onPageShown();
        } else {
            onPageHidden();
        }
    }

    /** The page holding this list was hidden or shown again. */
    public void setHidden(boolean hidden) {
        // hidden set to true acts like leaving the page.
        onVisibilityChanged(hidden);
    }

    /** What the list shows changed elsewhere: it is cleared and loaded again. */
    public void resetList() {
        // The flag stays set when no refresh starts now, so the next merged result still replaces
        // the list.
        shouldResetList = true;
        if (isFragmentReady() && !mIsLoading) {
            refreshFromUser();
        }
    }
}
