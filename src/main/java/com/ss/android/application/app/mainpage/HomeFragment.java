/*
 * Shows the home page's category feeds: a ViewPager driven by CategoryPagerAdapter over
 * categoryItemList, a CategoryTabStrip bound to that pager, a collapsing app bar with a search
 * bar, and a MessageHandler that runs delayed actions on the current feed. CategoryManager
 * supplies the categories; refreshCategories and updateCategoryList rebuild categoryItemList and
 * notify the adapter, and callbacks from CategoryManager, AccountSession, AppCore and EventBus
 * either trigger those rebuilds or are forwarded to the current child fragment. Page changes,
 * resume, pause and hide/show drive statistics: enterType records how a channel was entered,
 * reportChannelEnter starts a stay timer and reportStayTime closes it, while currentChannel and
 * sourceChannel are mirrored into eventParamHelper. An intent naming a category to open is held in
 * pendingIntent until more than the default category has been loaded.
 */
package com.ss.android.application.app.mainpage;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.appbar.AppBarLayout;
import com.ss.android.application.app.browser.BrowserFragment;
import com.ss.android.application.app.browser.SubscriptionBrowserFragment;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.callback.AppSettingsListener;
import com.ss.android.application.app.core.init.LayoutPreloader;
import com.ss.android.application.app.core.init.StartupState;
import com.ss.android.application.app.state.CategoryEvent;
import com.ss.android.application.app.event.CategorySwitchEvent;
import com.ss.android.application.app.event.RefreshTipEvent;
import com.ss.android.application.app.event.ShareDialogEvent;
import com.ss.android.application.app.event.TopTabRedDotEvent;
import com.ss.android.application.app.mainpage.translucent.TranslucentViews;
import com.ss.android.application.app.mainpage.category.adapter.CategoryPagerAdapter;
import com.ss.android.application.app.mainpage.category.navigation.CategoryNavigator;
import com.ss.android.application.app.search.SearchListener;
import com.ss.android.application.app.search.SearchTracker;
import com.ss.android.application.app.search.SearchTrendWordManager;
import com.ss.android.application.app.search.model.SearchEntity;
import com.ss.android.application.app.settings.AppLocalSettingModel;
import com.ss.android.application.app.stats.events.CityViewEvent;
import com.ss.android.application.app.stats.events.FeedShownEvent;
import com.ss.android.application.app.stats.events.SourceParamEvent;
import com.ss.android.application.app.stats.events.StayTimeEvent;
import com.ss.android.application.article.category.CategoryContainerFragment;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.category.CategoryTabStrip;
import com.ss.android.application.article.category.SubCategoryBar;
import com.ss.android.application.article.category.event.CategoryDataReceivedEvent;
import com.ss.android.application.article.category.event.ChooseGenderEvent;
import com.ss.android.application.article.category.event.HeaderMoveEvent;
import com.ss.android.application.article.detail.DetailConfig;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.application.article.feed.ArticleQuery;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.application.article.feed.FeedInfoProvider;
import com.ss.android.application.article.feed.FeedPage;
import com.ss.android.application.article.feed.holder.resources.VenusResourceIds;
import com.ss.android.application.article.feed.view.SearchTipHeadViewVenus;
import com.ss.android.application.article.feed.weather.WeatherEventReporter;
import com.ss.android.application.article.local.LocationHelper;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.event.CommentClickEvent;
import com.ss.android.application.article.video.event.VideoCommentCloseEvent;
import com.ss.android.application.article.video.event.VideoCommentErrorEvent;
import com.ss.android.application.commentbusiness.CommentListDismissEvent;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.view.AccountChangeListener;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.framework.resource.ResourceManager;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.base.SimplePageChangeListener;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.collection.AdViewList;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements several listener interfaces so CategoryManager, AccountSession, AppCore,
 * SearchTrendWordManager, EventBus and the MessageHandler can call back into this page; the
 * registrations are removed again in onDestroyView (CategoryManager) and onDestroy (the rest).
 */
public class HomeFragment
    extends BaseMainPageFragment
    implements AppSettingsListener, MainPageDelegate, SearchListener,
        CategoryManager.CategoryManagerListener, SubCategoryBar.OnSubCategoryListener, DetailConfig,
        AccountChangeListener, MessageHandler.ExtraListener {
    public ImageView categoryEditIcon;
    public ViewPager viewPager;
    public ViewGroup categoryFragmentContainer;
    public CategoryTabStrip categoryTabStrip;
    public TranslucentViews translucentViewHelper;
    public AppBarLayout appBarLayout;
    public ImageView categoryEditBadge;
    public SearchTipHeadViewVenus searchTipHead;
    View discoveryChannelTitleLayout;
    /**
     * City read by updateSearchBar; onAppSettingsChanged compares AppCore's current city against
     * it to decide whether the search bar must be rebuilt.
     */
    protected String cachedCity;
    /**
     * Built in initViews over categoryItemList; whenever updateCategoryList changes that list it
     * calls notifyCategoriesChanged on this adapter.
     */
    protected CategoryPagerAdapter pagerAdapter;
    protected Context hostContext;
    /**
     * Category id of the subcategory last entered; onSubCategoryEnter and onSubCategoryLeave both
     * report it as the view and source channel.
     */
    private String clickedCategory;
    protected View localCategoryLayout;
    /**
     * Assigned in setupCategoryManager; the statistics getters fetch the singleton themselves if
     * it is still null when they run.
     */
    CategoryManager categoryManager;
    /**
     * MessageHandler that delivers to handleMsg; message codes 10 and 12 to 16 are acted on there,
     * all other codes are ignored.
     */
    private Handler mHandler;
    /**
     * Category reported by onCategoryAdded; the next refreshCategories selects it with enter type
     * 3 (navigation) and then clears it.
     */
    private CategoryItem pendingCategory;
    protected View categoryLayout;
    private View editAndSearchView;
    /**
     * True until the first handleResume, which copies currentChannel into sourceChannel once and
     * clears it.
     */
    private boolean firstResume = true;
    /**
     * Set when a HeaderMoveEvent asks to wait for data; the next CategoryDataReceivedEvent then
     * updates the header position. onStop drops a pending request.
     */
    private boolean headerScrollPending = false;
    private View rootView;
    /**
     * Ordered categories shown by the pager and tabs, so a pager position is an index into this
     * list. It is final and only its contents are replaced; the default category is put at the
     * front whenever it is missing.
     */
    private final List<CategoryItem> categoryItemList = new ArrayList<>();
    /**
     * Set when the logged-in user id changes; the next handleResume on a shown page runs
     * refreshTipIfNeeded for the default category and clears it.
     */
    private boolean pendingTipRefresh;
    /**
     * User id last seen from AccountSession, compared in onAccountChanged to detect a login or
     * logout.
     */
    private long lastLoginStatus;
    /**
     * Makes refreshCategories jump to the default category's position at most once per fragment
     * instance.
     */
    private boolean initialPositionSet;
    /**
     * When true, handleResume calls refreshCategories, which resets it to false.
     */
    boolean needsRefresh = false;
    /**
     * Set by onPageHidden while the page is not resumed; the next handleResume refreshes the tab
     * tips and clears it.
     */
    boolean pendingTipShow = false;
    /**
     * Collects every non-null feed page reported through onFeedPageShown.
     */
    AdViewList<FeedPage> feedViewHolders = new AdViewList<>();
    /**
     * Read from the "view_update" intent extra; when true the next handleResume opens the search
     * page and the intent is not kept as pending.
     */
    private boolean viewUpdateFlag = false;
    /**
     * Intent waiting for handleOpenCategoryIntent; kept until the category list holds more than
     * one item.
     */
    private Intent pendingIntent = null;

    // 0: none, 1: swipe, 2: click, 3: navigation, 4: launch, 5: resume, 6: select tab,
    // 7: back key, 8: account changed, 9: title bar location button, 10: read more button
    int enterType = 4;
    /**
     * Channel that was current before the last updateCurrentChannel call; getSourceParam reports
     * it as the source channel.
     */
    String sourceChannel = null;
    /**
     * Category id of the shown page while the page is visible, null otherwise; most statistics
     * look their category up by this id.
     */
    String currentChannel = null;
    /**
     * Start of the current channel stay in milliseconds; 0 means no stay is running, so
     * reportStayTime sends nothing.
     */
    long stayStartTime = 0;
    /**
     * Set when a category with subcategories or a subcategory is entered; when non-zero,
     * reportStayTime measures the stay from it instead of from stayStartTime.
     */
    long switchStartTime = 0;
    /**
     * Time of the last pause, used by handleResume to return to the first category after more than
     * a day away.
     */
    private long lastPauseTime = 0;
    /**
     * Set by onActivityResult so the following handleResume skips the one-day jump back to the
     * first category.
     */
    boolean skipNextResume = false;
    /**
     * True when handlePendingIntent ran before the categories were loaded; refreshCategories then
     * calls it again.
     */
    private boolean pendingIntentSkipped = false;
    /**
     * Set by onCitySelectEvent for the current channel; onCategoryParameterChanged consumes it and
     * notifies the current ArticleRecentFragment.
     */
    private boolean citySelectChanged = false;
    /**
     * Cleared at the start of each handleResume; if a page change during that same resume already
     * called reportChannelEnter, the check later in handleResume skips a second enter report.
     */
    private boolean channelEnterReported;
    /**
     * Set by onPageChanged after it reports the channel enter; handleResume then skips its own
     * report and clears the flag, and handlePause clears it too.
     */
    private boolean switchingCategory = false;
    /**
     * Set by onCategorySelected just before it changes the pager item; handled and cleared exactly
     * like switchingCategory.
     */
    private boolean pendingTabSelect = false;
    /**
     * Label of the last channel enter report; reportStayTime reuses it for the stay event.
     */
    private String enterBy = "Launch";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler exists before any view or callback can post to it; messages go to handleMsg.
        mHandler = new MessageHandler(this);
        if (host != null) {
            Intent intent = host.getIntent();
            if (intent != null) {
                // An intent with view_update true only opens the search page on resume; any other
                // intent is stored so handlePendingIntent can open the category it names.
                viewUpdateFlag = intent.getBooleanExtra("view_update", false);
                if (!viewUpdateFlag) {
                    pendingIntent = intent;
                }
            }
        }
        // Writes the initial enterType 4 ("launch") into eventParamHelper, provided that helper
        // already exists.
        updateEnterTypeStat();
        SearchTrendWordManager.INSTANCE.addListener(this);
    }

    public String getCurrentChannel() {
        return currentChannel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        hostContext = getActivity();
        // Guarded because onCreateView can run again for the same instance after its view was
        // destroyed, while unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Must run before initViews, which reads categoryManager.tabIndexMap and whose
        // refreshCategories returns early without a manager.
        setupCategoryManager();
        View preloadedView;
        // The shared preloaded view is taken under the lock and cleared from LayoutPreloader, so
        // it is used at most once; a view that already has a parent is left in place and a fresh
        // layout is inflated instead.
        synchronized (LayoutPreloader.LOCK) {
            preloadedView = LayoutPreloader.preloadedView;
            if (preloadedView != null && preloadedView.getParent() == null) {
                LayoutPreloader.preloadedView = null;
            } else {
                preloadedView = null;
            }
        }
        // reuse the layout inflated ahead of time if it is not attached anywhere yet
        if (preloadedView != null) {
            rootView = preloadedView;
        } else {
            rootView = inflater.inflate(VenusResourceIds.getHomeFragmentLayout(), container, false);
        }

        // Looks up child views of rootView, so rootView has to be assigned first.
        initViews();
        return rootView;
    }

    protected void setupCategoryManager() {
        // Also records the current user id so onAccountChanged can tell when the login state
        // really changes.
        categoryManager = CategoryManager.getInstance(hostContext.getApplicationContext());
        AccountSession.getInstance().addAccountListener(this);
        lastLoginStatus = AccountSession.getInstance().getUserId();

        AppCore.getInstance().addSettingsListener(this);
        // Seeds categoryItemList with only the default category, so the pager has one page before
        // the full category map is read in initViews.
        refreshCategoryList();
        AppCore.getInstance().loadSettings(getContext().getApplicationContext());
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    protected void initViews() {
        // All later lookups are made under main_layout.
        View view = rootView.findViewById(R.id.main_layout);
        categoryLayout = view.findViewById(R.id.category_layout);
        searchTipHead = (SearchTipHeadViewVenus) view.findViewById(R.id.search_bar_layout);
        discoveryChannelTitleLayout = view.findViewById(R.id.discovery_channel_title_layout);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        categoryFragmentContainer = (ViewGroup) view.findViewById(R.id.category_fragment_container);
        // The category fragment container starts hidden.
        ViewUtils.setVisibility(categoryFragmentContainer, View.GONE);

        //viewPager Adapter
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), viewPager, this,
                categoryItemList);
        viewPager.setAdapter(pagerAdapter);

        List<View> translucentViewList = new ArrayList<>();
        translucentViewList.add(view.findViewById(R.id.translucent_view_first));
        translucentViewList.add(view.findViewById(R.id.translucent_view_second));
        translucentViewHelper = new TranslucentViews(translucentViewList);

        // The tab strip, edit icon and app bar are wired only when tabIndexMap holds a
        // non-negative index for getTabKey(); otherwise both category layouts are hidden and
        // categoryTabStrip, categoryEditIcon and appBarLayout stay null.
        Integer index = categoryManager.tabIndexMap.get(getTabKey());
        if (index != null && index.intValue() >= 0) {
            initCategoryViews(view);
        } else {
            ViewUtils.setVisibility(localCategoryLayout, View.GONE);
            ViewUtils.setVisibility(categoryLayout, View.GONE);
        }

        // Fills categoryItemList from the category map and may move the pager to the default
        // category.
        refreshCategories();
    }

    public Bundle addStatisticsToBundle(Bundle extra) {
        // A null bundle is replaced by a new one, so callers always get a bundle back, holding the
        // helper's parameters if a helper exists.
        extra = (extra != null) ? extra : new Bundle();
        if (eventParamHelper != null) {
            eventParamHelper.toBundle(extra);
        }
        return extra;
    }

    /** Puts the page's statistics into an intent this page starts (the search page). */
    public void prepareIntent(Intent intent) {
        intent.putExtras(addStatisticsToBundle(null));
    }

    /**
     * Decides in updateSearchBar whether the search bar is shown or removed.
     */
    private boolean isSearchTipEnabled() {
        return SearchTracker.instance.isSearchBarEnabled();
    }

    protected void initCategoryViews(View view) {
        // The edit views are looked up before initAppBar and updateSearchBar, which use
        // appBarLayout, editAndSearchView and categoryEditBadge.
        categoryTabStrip = (CategoryTabStrip) view.findViewById(R.id.category_strip);
        editAndSearchView = view.findViewById(R.id.edit_and_search);

        categoryEditIcon = (ImageView) view.findViewById(R.id.icon_category_edit);
        categoryEditBadge = (ImageView) view.findViewById(R.id.icon_category_edit_badge);
        initAppBar(view);
        updateSearchBar();
        // Removed again in onDestroyView.
        categoryManager.addListener(this);

        categoryEditIcon.setOnClickListener(v -> onEditClick(v));
        categoryTabStrip.setOnTabClickListener(new CategoryTabStrip.OnTabClickListener() {
            @Override
            public void onTabReclick(int position) {
                // While the edit icon is disabled, tab clicks and reclicks do nothing.
                if (!isEditEnabled()) {
                    return;
                }
                // Clicking the tab that is already selected refreshes its feed and sends a notify.
                refreshCurrentFeed(true);
            }

            @Override
            public void onTabClick(int position) {
                if (!isEditEnabled()) {
                    return;
                }
                // enterType is set to 2 before the pager moves, so onPageChanged labels the enter
                // as "Click" instead of "Swipe".
                enterType = 2;
                if (pagerAdapter != null) {
                    CategoryItem category = pagerAdapter.getCategoryItem(position);
                    categoryManager.currentCategory = category != null ? category.category : null;
                }
                updateEnterTypeStat();
                // The pager switch is made without animation; any exception it throws is
                // swallowed.
                try {
                    viewPager.setCurrentItem(position, false);
                } catch (Exception e) {
                    // ignored
                }
            }
        });
        // The strip forwards page selections to onPageChanged through the listener set below.
        categoryTabStrip.setViewPager(viewPager);
        categoryTabStrip.setOnPageChangeListener(new SimplePageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
    }

    /**
     * Opens the category expand panel for the current category.
     *
     * @param v
     */
    private void onEditClick(View v) {
        // A disabled edit icon ignores clicks.
        if (!categoryEditIcon.isEnabled()) {
            return;
        }

        int currentItem = viewPager.getCurrentItem();
        // Guards against a pager position outside categoryItemList before opening the expand panel
        // for that category.
        if (currentItem >= 0 && currentItem < categoryItemList.size()) {
            CategoryNavigator.toggleCategoryExpand(this, categoryItemList.get(currentItem), true);
        }
    }

    void initAppBar(View view) {
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar_layourt);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Last offset seen, so stop and start fire only when the offset actually changes, not
            // on each repeated callback with the same value.
            int lastOffset = 0;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // search bar scrolled out of sight
                if ((searchTipHead.getHeight() - appBarLayout.getHeight() == offset)
                        && (offset != lastOffset)) {
                    // The collapse offset is negative: for example, a 48 px search bar in a 120 px
                    // app bar stops the rotation when the offset reaches 48 - 120 = -72.
                    SearchTrendWordManager.INSTANCE.stopRotation();
                }

                // Returning to offset 0, the fully expanded bar, restarts the hot-word rotation.
                if (offset == 0 && offset != lastOffset) {
                    SearchTrendWordManager.INSTANCE
                            .startRotation(4000L);
                }

                lastOffset = offset;
            }
        });
    }

    private void requestLocationPermission(CategoryItem category) {
        final Activity activity = getActivity();
        // Nothing is asked when the activity is gone or finishing, or when permission is already
        // held.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (LocationHelper.INSTANCE.hasLocationPermission(activity)) {
            return;
        }
        WeatherEventReporter.INSTANCE.reportGpsGuideShow("home", category.category);
        // On grant, the current feed is refreshed, the grant is reported and the permission is
        // marked as handled, which stops onPageChanged from asking again. A denial does nothing
        // here, so the mark stays unset.
        LocationHelper.INSTANCE.requestLocationPermission(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                refreshCurrentFeed(true);
                WeatherEventReporter.INSTANCE.reportGpsGuideAllow("home", category.category);
                LocationHelper.INSTANCE.markGpsPermissionHandled();
            }

            @Override
            public void onDenied(List<String> deniedList) {
            }
        });
    }

    protected void refreshCategoryList() {
        // Leaves only the default category, or an empty list if the store has none.
        categoryItemList.clear();
        CategoryItem item = getDefaultCategoryItem();
        if (item != null) {
            categoryItemList.add(item);
        }
    }

    private void updateSearchBar() {
        // The edit and search block shows only on the editable tab; the strip's scenario follows,
        // 1 for editable and 0 otherwise.
        boolean isHomeTab = categoryManager.isEditableTab(getPageId(), getTabKey());
        ViewUtils.setVisibility(editAndSearchView, isHomeTab ? View.VISIBLE : View.GONE);
        if (isHomeTab) {
            categoryTabStrip.setScenario(1);
        } else {
            categoryTabStrip.setScenario(0);
        }

        // Cached for the city comparison in onAppSettingsChanged.
        cachedCity = AppCore.getInstance().getCurrentCity();
        if (isSearchTipEnabled()) {
            ViewUtils.updateVisibility(searchTipHead, View.VISIBLE);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // The click listener carries the statistics helper, current category and tab name
                // into the search page.
                searchTipHead.setOnClickListener(
                        SearchTracker.instance
                                .createSearchClickListener(activity, eventParamHelper, getCurrentCategory(), getTabName()));
            }
        } else {
            // With the search bar disabled, a visible search bar is taken out of the app bar
            // entirely, not only hidden.
            if (searchTipHead.getVisibility() == View.VISIBLE) {
                appBarLayout.removeView(searchTipHead);
            }
        }

        // A new category shows the edit badge and tells the manager that the badge has been shown.
        if (categoryManager.hasNewCategory()) {
            ViewUtils.setVisibility(categoryEditBadge, View.VISIBLE);
            categoryManager.setBadgeShown(true);
        }
    }

    /**
     * When the tab at this index is showing its tip view, the tab tip is cleared through
     * categoryManager; a missing strip or tab view ends the call.
     */
    private void updateTabRedDot(int index) {
        if (categoryTabStrip == null) {
            return;
        }
        View titleView = categoryTabStrip.getTabView(index);
        if (titleView == null) {
            return;
        }
        if (titleView.getTag() instanceof CategoryTabStrip.TabViewHolder) {
            if (((CategoryTabStrip.TabViewHolder) titleView.getTag()).tipView.getVisibility() == View.VISIBLE) {
                if (categoryItemList.get(index) != null) {
                    categoryManager.clearTabTip();
                }
            }
        }
    }

    @Override
    public StatEvent getSourceParam() {
        // The source channel uses the stat name of sourceChannel at its index in the store, or the
        // raw id when the store has no such item, while the channel parameter comes from
        // currentChannel.
        SourceParamEvent event = new SourceParamEvent();
        event.mSource = "Channel";
        event.mSourceTab = getTabName();

        if (!TextUtils.isEmpty(sourceChannel)) {
            if (categoryManager == null) {
                categoryManager = CategoryManager.getInstance(BaseApplication.getInstance());
            }
            CategoryItem categoryItem = categoryManager.getCategoryItem(sourceChannel, getPageId());
            if (categoryItem != null) {
                event.mSourceChannel = categoryItem
                        .getStatName(categoryManager.categoryStore.indexOf(getPageId(), sourceChannel));
            } else {
                event.mSourceChannel = sourceChannel;
            }
        }

        if (!TextUtils.isEmpty(currentChannel)) {
            if (categoryManager == null) {
                categoryManager = CategoryManager.getInstance(BaseApplication.getInstance());
            }

            CategoryItem categoryItem = categoryManager.getCategoryItem(currentChannel, getPageId());
            if (categoryItem != null) {
                event.mSourceChannelParameter = categoryItem.category_parameter;
            }
        }
        return event;
    }

    @Override
    public StatEvent getViewParam(boolean forView) {
        // The category is looked up once from currentChannel; with no current channel only the
        // view or source type and tab are filled in.
        CategoryItem categoryItem = null;
        if (!TextUtils.isEmpty(currentChannel)) {
            if (categoryManager == null) {
                categoryManager = CategoryManager.getInstance(BaseApplication.getInstance());
            }
            categoryItem = categoryManager.getCategoryItem(currentChannel, getPageId());
        }

        // forView selects a view event, otherwise the same current channel is written into the
        // source fields of a SourceParamEvent.
        if (forView) {
            CityViewEvent event = new CityViewEvent();
            event.mView = "Channel";
            event.mViewTab = getTabName();
            if (categoryItem != null) {
                event.mViewChannel = categoryItem
                        .getStatName(categoryManager.categoryStore.indexOf(getPageId(), currentChannel));
                event.mViewChannelParameter = categoryItem.category_parameter;
            }
            return event;
        } else {
            SourceParamEvent event = new SourceParamEvent();
            event.mSource = "Channel";
            event.mSourceTab = getTabName();
            if (categoryItem != null) {
                event.mSourceChannel = categoryItem
                        .getStatName(categoryManager.categoryStore.indexOf(getPageId(), currentChannel));
                event.mSourceChannelParameter = categoryItem.category_parameter;
            }
            return event;
        }
    }

    public void reportChannelEnter(boolean setTime, String enterBy) {
        // Marks that an enter was reported in this resume cycle; handleResume checks this flag.
        channelEnterReported = true;
        // With setTime false stayStartTime is 0, so the following reportStayTime sends nothing for
        // this enter.
        stayStartTime = setTime ?  System.currentTimeMillis() : 0;
        FeedShownEvent event = new FeedShownEvent();
        event.combineEvent(getSourceParam(), getViewParam(true));
        CategoryItem item = CategoryManager.getInstance(BaseApplication.getInstance())
                .getCategoryItem(currentChannel, getPageId());

        event.mEnterBy = enterBy;
        if (item != null) {
            if(categoryTabStrip != null) {
                event.mChannelName = item.getName();
                // with_tips records whether the entered category's tab shows a tip; when the item
                // or the strip is missing, the value stored by an earlier report is reused by
                // getInt.
                for (int i = 0; i < categoryItemList.size(); i++) {
                    if (categoryItemList.get(i) != null) {
                        if (TextUtils.equals(categoryItemList.get(i).getCategory(),
                                item.getCategory())) {
                            eventParamHelper
                                    .put("with_tips",
                                            categoryTabStrip.hasTip(i) ? 1 : 0);
                            break;
                        }
                    }

                }
            }
        }
        event.mWithTips = eventParamHelper
                .getInt("with_tips", 0);
        if (item != null) {
            // For a category with subcategories the event is marked as a subcategory enter and
            // switchStartTime starts; if the category is not in the page's store the enter is
            // labeled "Auto".
            if (item.subCategoryList != null && item.subCategoryList.size() > 0) {
                if (categoryManager.categoryStore.indexOf(getPageId(), item.category)
                        == -1) {
                    event.mEnterBy = "Auto";
                }
                event.isSubCategory = 1;
                switchStartTime = System.currentTimeMillis();
            }
        }
        // Sent twice: once as the event itself and once in its v3 form built with
        // eventParamHelper.
        StatisticManager.onEvent(BaseApplication.getInstance(), event);

        //v3的channel_enter
        StatisticManager.onEvent(
                BaseApplication.getInstance(), event.toV3(eventParamHelper));
        // enterType returns to 0 so the next page change with no explicit cause counts as a swipe
        // and the next resume as "Resume".
        enterType = 0;
        updateEnterTypeStat();
    }

    private void reportStayTime() {
        // Nothing is sent without a running timer or a current channel; both timers are still
        // cleared at the end.
        if (stayStartTime > 0 && !StringUtils.isEmpty(currentChannel)) {
            long stayTime = System.currentTimeMillis() - stayStartTime;
            // Example: stayStartTime 10000, switchStartTime 25000, now 40000 gives 15000 ms,
            // reported as 15.0 seconds.
            if (switchStartTime > 0) {
                //这个页面上有一级分类，二级分类。
                stayTime = System.currentTimeMillis() - switchStartTime;
            }
            // A negative difference, where the current time is behind the start, is reported as 0.
            stayTime = stayTime < 0 ? 0 : stayTime;
            StayTimeEvent stayEvent = new StayTimeEvent();
            stayEvent.combineEvent(getSourceParam(), getViewParam(true));
            stayEvent.mStayTime = stayTime / 1000.0;
            stayEvent.mEnterBy = enterBy;
            // The first-stream status is attached at most once, after which the flag is set to
            // false.
            if (AppLocalSettingModel.getInstance().isFirstStreamEvent.get()) {
                if ((getCurrentFragment() instanceof ArticleRecentFragment) && pagerAdapter
                        .getFragmentCount() > 0) {
                    // When page 0 is not an ArticleRecentFragment the method returns early: no
                    // stay event is sent, and the flag and both timers keep their values.
                    if (!(pagerAdapter.findFragment(0) instanceof ArticleRecentFragment)) {
                        return;
                    }
                    ArticleQuery result = ((ArticleRecentFragment) pagerAdapter.findFragment(0))
                            .getLastResult();
                    // No last result means "Hasn't Returned"; a result whose message is "success"
                    // means "Returned"; anything else means "Error".
                    if (result == null) {
                        stayEvent.mFirstStreamRequestStatus = "Hasn't Returned";
                    } else {
                        if ("success".equals(result.message)) {
                            stayEvent.mFirstStreamRequestStatus = "Returned";
                        } else {
                            stayEvent.mFirstStreamRequestStatus = "Error";
                        }
                    }
                }
                AppLocalSettingModel.getInstance().isFirstStreamEvent.set(false);
            }

            stayEvent.mWithTips = eventParamHelper
                    .getInt("with_tips", 0);

            CategoryItem item = CategoryManager.getInstance(BaseApplication.getInstance())
                    .getCategoryItem(currentChannel, getPageId());
            if (item != null) {
                // Same subcategory handling as reportChannelEnter, keyed by currentChannel.
                if (item.subCategoryList != null && item.subCategoryList.size() > 0) {
                    if (categoryManager.categoryStore.indexOf(getPageId(), currentChannel)
                            == -1) {
                        stayEvent.mEnterBy = "Auto";
                    }
                    stayEvent.isSubCategory = 1;
                }
            }
            StatisticManager.onEvent(BaseApplication.getInstance(), stayEvent);

            StatisticManager.onEvent(
                    BaseApplication.getInstance(), stayEvent.toV3(eventParamHelper));
        }
        // Both timers are cleared, so each stay is reported at most once.
        stayStartTime = 0;
        switchStartTime = 0;
    }

    @TargetApi(Build.VERSION_CODES.DONUT)
    void onPageChanged(int position) {
        // The stay of the old channel is reported before updateCurrentChannel replaces
        // currentChannel, because reportStayTime reads it.
        dismissCategoryExpand();
        reportStayTime();
        CategoryItem categoryItem = categoryItemList.get(position);
        // While the page is not visible no channel is tracked, and currentChannel becomes null.
        if (isPageVisible() && categoryItem != null) {
            updateCurrentChannel(categoryItem);
        } else {
            updateCurrentChannel((CategoryItem) null);
        }

        CategoryItem category = null;
        if (pagerAdapter != null) {
            category = pagerAdapter.getCategoryItem(position);
            categoryManager.currentCategory = category != null ? category.category : null;
        }
        if (category != null) {
            // Switching to category "222" asks for location permission until that permission has
            // been marked as handled.
            if (category.category.equals("222")
                    && !LocationHelper.INSTANCE.hasHandledGpsPermission()) {
                requestLocationPermission(category);
            }
        }

        // enterType 0 means no explicit cause was set since the last report, so the change is
        // treated as a swipe.
        if (enterType == 0) {
            enterType = 1;
            updateEnterTypeStat();
        }
        Logger.debug("ViewPager", "handleSwitchCategory: " + enterType);
        String enterBy;
        // Only codes 1 to 3 have a label here; any other enterType reports a null enterBy.
        switch (enterType) {
            case 1:
                enterBy = "Swipe";
                break;
            case 2:
                enterBy = "Click";
                break;
            case 3:
                enterBy = "Navigation";
                break;
            default:
                enterBy = null;
                break;
        }
        this.enterBy = enterBy;
        // Set before the report so the handleResume that may follow does not report the same enter
        // again.
        switchingCategory = true;
        // The stay timer starts only when the page is visible.
        reportChannelEnter(isPageVisible(), enterBy);
        // The page now shown refreshes its content: list fragments re-bind their data and browser
        // fragments reload their web view.
        if ( pagerAdapter != null && viewPager != null) {
            Fragment fragment =
                    pagerAdapter.findFragment(viewPager.getCurrentItem());
            if (fragment instanceof ArticleListFragment) {
                ArticleListFragment listFragment = (ArticleListFragment) fragment;
                listFragment.notifyDataChanged();
            } else if (fragment instanceof BrowserFragment) {
                ((BrowserFragment) fragment).refreshWebView();
            }
        }
        // Clears the tab tip if the newly selected tab was showing one.
        updateTabRedDot(position);
        EventBus.getDefault().post(new CategorySwitchEvent());
    }

    @Override
    public void onResume() {
        super.onResume();
        handleResume();
    }

    private void handleResume() {
        // Reset first, so only reports made during this resume count in the check below.
        channelEnterReported = false;
        if (needsRefresh) {
            refreshCategories();
        }
        if (pendingTipShow) {
            if (categoryTabStrip != null) {
                categoryTabStrip.refreshTips();
            }
            this.pendingTipShow = false;
        }

        // The search page opens once for a view_update intent, and the flag is then cleared.
        if (viewUpdateFlag) {
            openSearchPage();
            viewUpdateFlag = false;
        }

        // May switch the pager to the category named by the pending intent before the channel
        // enter is reported below.
        handlePendingIntent();

        // more than a day since the page was last left: go back to the first category
        if (!this.skipNextResume && lastPauseTime > 0
                && System.currentTimeMillis() - lastPauseTime > 86400000L) {
            viewPager.setCurrentItem(0);
        }
        // The skip applies to one resume only.
        this.skipNextResume = false;
        int currentItem = viewPager.getCurrentItem();
        CategoryItem category = null;
        String enterBy = null;
        // An enter is reported only when the page is resumed and shown, not hidden, and the pager
        // position is within categoryItemList.
        if ((isPageVisible() && currentItem >= 0 && currentItem < categoryItemList.size()) && !isHidden()) {
            if (!channelEnterReported) {
                category = categoryItemList.get(currentItem);
                if (category != null) {
                    updateCurrentChannel(category);
                }
                if (eventParamHelper != null) {
                    eventParamHelper.put("category_name",
                            category != null ? category.getName() : currentChannel);
                }

                // enterType 0 becomes 5 and is reported as "Resume"; codes 4 to 8 map to their
                // labels, while 1, 2, 3, 9 and 10 send no report here.
                if (!pendingTabSelect && !switchingCategory) {
                    if (enterType == 0) {
                        enterType = 5;
                        updateEnterTypeStat();
                        enterBy = "Resume";
                    } else if (enterType == 4) {
                        enterBy = "Launch";
                    } else if (enterType == 6) {
                        enterBy = "Select Tab";
                    } else if (enterType == 7) {
                        enterBy = "Back Key Pressed";
                    } else if (enterType == 8) {
                        enterBy = "Account Changed";
                    } else if (enterType == 5) {
                        enterBy = "Resume";
                    }
                    if (enterBy != null) {
                        reportChannelEnter(true, enterBy);
                        this.enterBy = enterBy;
                    }
                }

                // A page change or tab selection already reported its own enter, so these flags
                // are used up here.
                if (switchingCategory || pendingTabSelect) {
                    if (enterBy != null) {
                        this.channelEnterReported = true;
                    }
                    pendingTabSelect = false;
                    switchingCategory = false;
                }
            }
        } else {
            // While not visible the channel is cleared and both timers reset, so time spent hidden
            // is never reported as a stay.
            updateCurrentChannel((CategoryItem) null);
            stayStartTime = 0;
            switchStartTime = 0;
        }

        // On the first resume the channel just set becomes the source channel.
        if (firstResume) {
            firstResume = false;
            saveSourceChannel();
        }

        SearchTrendWordManager.INSTANCE.startRotation(AppCore.getInstance().hotWordRotationInterval.longValue());

        if (getCurrentFragment() instanceof SubscriptionBrowserFragment) {
            // A current SubscriptionBrowserFragment gets onResume again after 200 ms, but only if
            // it is still current when the runnable runs.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Fragment fragment = getCurrentFragment();
                    if (fragment instanceof SubscriptionBrowserFragment) {
                        fragment.onResume();
                    }
                }
            }, 200L);
        }

        // After a login change, refreshTipIfNeeded runs for the bottom tab's key and default
        // category, and only when both exist.
        if (pendingTipRefresh && !isHidden()) {
            int pageId = getPageId();
            final String key = getCurrentChannelKey();
            String bottomTabKey = BottomTabConstants.getCategoryKey(pageId);
            final CategoryItem item = categoryManager.categoryStore.getDefaultCategory(pageId);
            if (!TextUtils.isEmpty(bottomTabKey) && item != null) {
                refreshTipIfNeeded(key, bottomTabKey, item);
            }

            pendingTipRefresh = false;
        }
    }

    private void saveSourceChannel() {
        // The third argument of put is passed as true for both channel keys.
        sourceChannel = currentChannel;
        eventParamHelper.put("Source Channel", sourceChannel, true);
    }

    private void updateCurrentChannel(CategoryItem item) {
        // The old currentChannel becomes sourceChannel first; for example, moving from "0" to "x"
        // leaves sourceChannel "0" and currentChannel "x".
        saveSourceChannel();
        if (item != null) {
            currentChannel = item.category;
            eventParamHelper.put("View Channel", currentChannel, true);
            eventParamHelper.put("category_name",item.getName());
        } else {
            currentChannel = null;
            eventParamHelper.remove("View Channel");
            eventParamHelper.remove("category_name");
        }
    }

    private void refreshTipIfNeeded(String categoryId, String bottomTabKey, CategoryItem tab) {
        // already on the tab's channel: show the tip there, otherwise switch to it
        if (bottomTabKey.equals(categoryId)) {
            // Message 14 makes handleMsg show the auto-refresh state on a current
            // ArticleRecentFragment.
            mHandler.sendEmptyMessage(14);
        } else {
            // Type 8 is the "account changed" enter type.
            onCategorySelected(tab, 8);
        }
    }

    private void handlePendingIntent() {
        if (pendingIntent != null) {
            // More than one item is required because the list always holds at least the default
            // category from refreshCategoryList.
            if (categoryItemList.size() > 1) {
                pendingIntentSkipped = false;
                handleOpenCategoryIntent(pendingIntent);
                if (pendingIntent.hasExtra("from")) {
                    // An intent with a "from" extra also schedules message 12 after 500 ms, which
                    // starts the notify refresh of a current ArticleRecentFragment.
                    mHandler.sendEmptyMessageDelayed(12, 500L);
                }
                // Cleared only after handling; a skipped intent stays here for the retry in
                // refreshCategories.
                pendingIntent = null;
            } else {
                // categories not loaded yet, retried after the list refresh
                pendingIntentSkipped = true;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        handlePause();
    }

    /**
     * Runs from onPause and from onHiddenChanged(true) while resumed, and mirrors handleResume.
     */
    private void handlePause() {
        SearchTrendWordManager.INSTANCE.stopRotation();
        // Stored for the one-day check in handleResume.
        lastPauseTime = System.currentTimeMillis();

        reportStayTime();

        if (categoryTabStrip != null && categoryManager != null) {
            // Stores the position of the last fully visible tab minus one.
            categoryManager.saveLastVisiblePosition(categoryTabStrip.getLastFullVisibleChildPosition() - 1);
        }
        Fragment currentFragment = this.getCurrentFragment();
        if (currentFragment != null && currentFragment instanceof SubscriptionBrowserFragment) {
            currentFragment.onPause();
        }

        // A pause ends any page change or tab selection still waiting to be consumed by
        // handleResume.
        pendingTabSelect = false;
        switchingCategory = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The current SubscriptionBrowserFragment also gets onStop.
        if (getCurrentFragment() instanceof SubscriptionBrowserFragment) {
            Fragment fragment = getCurrentFragment();
            ((SubscriptionBrowserFragment) fragment).onStop();
        }
        // A header update waiting for data is dropped once the page stops.
        headerScrollPending = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // added with the view (initCategoryViews)
        categoryManager.removeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in setupCategoryManager, onCreateView and onCreate.
        AccountSession.getInstance().removeAccountListener(this);
        AppCore.getInstance().removeSettingsListener(this);
        EventBus.getDefault().unregister(this);
        SearchTrendWordManager.INSTANCE.removeListener(this);
        // Releases the app-wide ResourceManager instance.
        ResourceManager.getInstance(BaseApplication.getInstance()).release();
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Same rule as onCreate: a view_update intent is not stored and opens the search page on
        // the next resume.
        viewUpdateFlag = intent.getBooleanExtra("view_update", false);
        if (!viewUpdateFlag) {
            pendingIntent = intent;
        }
        // An alive page handles the intent at once; otherwise it waits for the next handleResume.
        if (isAlive()) {
            handlePendingIntent();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result skips the next one-day jump back to the first category.
        skipNextResume = true;
        // Only request code 9898 goes further; 110 and every other code end after setting the
        // flag.
        if (requestCode != 110) {
            if (requestCode != 9898) {
                return;
            }

            if (pagerAdapter != null && viewPager != null) {
                // Forwards the result to each child page within the offscreen limit around the
                // current one; for example, current page 3 with limit 1 reaches pages 2, 3 and 4,
                // and negative indices are skipped.
                int offscreenPageLimit = viewPager.getOffscreenPageLimit();
                for (int i = viewPager.getCurrentItem() - offscreenPageLimit;
                     i <= viewPager.getCurrentItem() + offscreenPageLimit; i++) {
                    if (i >= 0) {
                        Fragment fragment =
                                pagerAdapter
                                        .findFragment(i);
                        if (fragment != null) {
                            fragment.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAccountChanged(boolean success, int operation, AccountInfo accountinfo) {
        // Only a successful operation that changes the user id schedules the tip refresh for the
        // next resume.
        if (success && lastLoginStatus != AccountSession.getInstance().getUserId()) {
            lastLoginStatus = AccountSession.getInstance().getUserId();
            pendingTipRefresh = true;
            Logger.debug("HomeFragment", "onAccountRefresh login status changed");
        }
    }

    @Override
    public void onPageHidden() {
        if (!isAlive()) {
            return;
        }
        // A resumed page refreshes the tips now; otherwise the refresh waits in pendingTipShow for
        // handleResume.
        if (isPageResumed()) {
            if (categoryTabStrip != null) {
                categoryTabStrip.refreshTips();
            }
            this.pendingTipShow = false;
        } else {
            this.pendingTipShow = true;
        }
    }

    @Override
    public void onCategoryAdded(CategoryItem category) {
        // Only stored; refreshCategories performs the selection.
        pendingCategory = category;
    }

    @Override
    public void onCategoryListChanged(int index) {

        // Rebuilds the list from the store's map, then selects the given tab index in the strip.
        List<CategoryItem> list = new ArrayList<>(getCategoryMap().values());
        updateCategoryList(list);
        categoryTabStrip.selectTab(index, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Child fragments restored from saved state get their callbacks back.
        restoreChildFragments(savedInstanceState);
    }

    @Override
    public void onCategoryParameterChanged() {
        // Rebuilds the search bar and category list; if the change came from onCitySelectEvent,
        // the current ArticleRecentFragment is notified once as well.
        updateSearchBar();
        refreshCategories();
        if (citySelectChanged) {
            citySelectChanged = false;
            Fragment currentFragment = getCurrentFragment();
            if (currentFragment instanceof ArticleRecentFragment) {
                ((ArticleRecentFragment) currentFragment).onCategoryParameterChanged();
            }
        }
    }

    public boolean updateCategoryList(List<CategoryItem> categoryList) {
        if (categoryManager == null) {
            return false;
        }
        // true means the new list equals the current one, in which case the adapter is not
        // notified; the method returns true only when the list changed. The comparison is made
        // before the default category is put back.
        boolean hasChangedWithNoJoin = CategoryManager.isSameList(categoryList, categoryItemList);
        categoryItemList.clear();
        categoryItemList.addAll(categoryList);
        CategoryItem defaultCategory = getDefaultCategoryItem();
        // Example: a map giving [a, b] with default d missing yields [d, a, b].
        if (!categoryItemList.contains(defaultCategory) && defaultCategory != null) {
            categoryItemList.add(0, defaultCategory);
        }
        if (!hasChangedWithNoJoin) {
            pagerAdapter.notifyCategoriesChanged();
        }
        return !hasChangedWithNoJoin;
    }

    private void refreshCategories() {
        if (categoryManager == null) {
            return;
        }
        List<CategoryItem> categoryList = new ArrayList<>(getCategoryMap().values());

        // Until startup completes, at most the first six categories are shown.
        if (!StartupState.isInitCompleted() && categoryList.size() > 6) {
            categoryList = categoryList.subList(0, 6);
        }
        CategoryItem defaultCategory = getDefaultCategoryItem();
        // When the list changed and the pager is at position 0 or before, it moves to the default
        // category's index, but only once per instance because of initialPositionSet.
        if (updateCategoryList(categoryList) && defaultCategory != null) {
            // Switch to the default position once, if the list changed.
            if (viewPager.getCurrentItem() <= 0) {
                int pos = categoryItemList.indexOf(defaultCategory);
                if (pos >= 0) {
                    if (!initialPositionSet) {
                        viewPager.setCurrentItem(pos);
                        initialPositionSet = true;
                    }
                }
            }
        }
        // Tabs are redrawn after every refresh, whether or not the list changed.
        if (categoryTabStrip != null) {
            categoryTabStrip.refreshTabs();
        }
        needsRefresh = false;
        // A category added through onCategoryAdded is selected as a navigation enter (type 3).
        if (pendingCategory != null) {
            onCategorySelected(pendingCategory, 3);
            Logger.debug("ViewPager", "doRefreshList");
            pendingCategory = null;
        } else {
            // Compares the next item of categoryItemList with the current item of categoryList;
            // for example, [d, a, b] against [a, b] at position 0 compares a with a, and a match
            // tells a resumed current FeedPage that categories were refreshed.
            CategoryItem nextCategory = null;
            int nextIndex = viewPager.getCurrentItem() + 1;
            if (nextIndex >= 0 && nextIndex < categoryItemList.size()) {
                nextCategory = categoryItemList.get(nextIndex);
            }
            CategoryItem currentCategory = null;
            int currentItem = viewPager.getCurrentItem();
            if (currentItem >= 0 && currentItem < categoryList.size()) {
                currentCategory = categoryList.get(currentItem);
            }
            if (nextCategory != null && currentCategory != null) {
                if (StringUtils.equal(nextCategory.category, currentCategory.category)) {
                    if (isPageResumed()) {
                        Fragment currentFragment =
                                pagerAdapter.findFragment(viewPager.getCurrentItem());
                        if (currentFragment instanceof FeedPage) {
                            ((FeedPage) currentFragment).onCategoriesRefreshed();
                        }
                    }
                }
            }
        }
        // Retries an intent that arrived before the categories were loaded.
        if (pendingIntentSkipped) {
            handlePendingIntent();
        }
    }

    /**
     * A category not yet on the tab is added, saved and shown; the page then switches to it.
     */
    private void handleOpenCategoryIntent(Intent intent) {
        String name = intent.getStringExtra("open_category_name");
        // An intent without a category name is ignored.
        if (StringUtils.isEmpty(name)) {
            return;
        }
        CategoryManager manager = CategoryManager.getInstance(ArticleApplication.getInstance());
        CategoryItem category = manager.getCategoryItem(name, getPageId());
        // A category not yet on the tab is added, saved, and the list is refreshed before its
        // index is looked up again.
        if (categoryItemList.indexOf(category) < 0) {
            manager.addCategory(category, false);
            manager.saveCategories();
            refreshCategories();
        }
        int index = categoryItemList.indexOf(category);

        // The pager switches without animation, and only if the category ended up in the list.
        if (index >= 0) {
            viewPager.setCurrentItem(index, false);
        }
    }

    @Override
    public String getCurrentChannelKey() {
        // Falls back to getDefaultCategoryId ("0") when the pager position is outside the list or
        // the item has an empty id.
        String key = getDefaultCategoryId();
        int currentItem = viewPager.getCurrentItem();
        if (currentItem >= 0 && currentItem < categoryItemList.size()) {
            CategoryItem item = categoryItemList.get(currentItem);

            if (item != null && !TextUtils.isEmpty(item.category)) {
                key = item.category;
            }
        }

        return key;
    }

    @Override
    public void onCategorySelected(CategoryItem category, int type) {
        FragmentActivity activity = getActivity();

        // Ignored entirely, enterType included, while the bottom-tab activity shows a tab other
        // than this page's id.
        if (activity instanceof BottomTabMainActivity
                && ((BottomTabMainActivity) activity).getTabController()
                .getCurrentTabId() != getPageId()) {
            return;
        }

        // enterType is stored before the remaining checks, so it is updated even when no page
        // change follows.
        enterType = type;
        updateEnterTypeStat();
        if (pagerAdapter == null) {
            return;
        }
        int selectIndex = categoryItemList.indexOf(category);
        if (selectIndex < 0) {
            return;
        }

        // Selecting the page already shown does nothing, because onPageChanged would not fire for
        // it.
        if (selectIndex == viewPager.getCurrentItem()) {
            return;
        }

        // Set so the handleResume that may follow does not report a second enter.
        pendingTabSelect = true;
        viewPager.setCurrentItem(selectIndex, false);
    }

    @Override
    public void openSearchPage() {
        CategoryNavigator.openSearch(this);
    }

    /** The page is resumed and its bottom tab is the one shown. */
    private boolean isPageVisible() {
        return isPageResumed() && isShowing();
    }

    @Override
    public boolean isShowing() {
        // True only inside BottomTabMainActivity when this fragment is its current page.
        return getActivity() instanceof BottomTabMainActivity
                && ((BottomTabMainActivity) getActivity()).getCurrentPage() == this;
    }

    @Override
    public boolean isCurrentFeedPage(FeedPage target) {
        // False unless this page is shown and the adapter reports the target as its shown page.
        if (!isShowing()) {
            return false;
        }

        if (pagerAdapter == null) {
            return false;
        } else {
            return pagerAdapter.isShowing(target);
        }
    }

    @Override
    public void onFeedPageShown(FeedPage holder) {
        if (holder == null) {
            return;
        }
        feedViewHolders.add(holder);
    }

    @Override
    public void handleMsg(Message msg) {
        if (!isAlive()) {
            return;
        }
        switch (msg.what) {
            // Message 10 reschedules itself every 30000 ms while the page is resumed and loads the
            // refresh info for a current ArticleRecentFragment's category; once a delivery finds
            // the page not resumed the cycle ends.
            case 10: {
                // keeps rescheduling itself while resumed
                if (isPageResumed()) {
                    if (pagerAdapter != null && viewPager != null) {
                        mHandler.sendEmptyMessageDelayed(10, 30000L);
                        Fragment currentFragment =
                               pagerAdapter.findFragment(viewPager.getCurrentItem());
                        if (currentFragment instanceof ArticleRecentFragment) {
                            ArticleRecentFragment fragment = (ArticleRecentFragment) currentFragment;
                            AppCore.getInstance()
                                    .getCategoryRefreshInfo(fragment.getCurrentCategory().category, true, true, getTabName());
                        }
                    }
                }
                break;
            }

            // Message 12 is sent by handlePendingIntent for intents with a "from" extra.
            case 12: {
                Fragment currentFragment
                        = pagerAdapter.findFragment(viewPager.getCurrentItem());
                if (currentFragment != null) {
                    if (currentFragment instanceof ArticleRecentFragment) {
                        ArticleRecentFragment fragment = (ArticleRecentFragment) currentFragment;
                        fragment.startNotifyRefresh();
                    }
                }
                break;
            }

            // Message 13 comes from onTabClickRefresh with arg1 set to 1 for toPrimaryTab, and is
            // routed according to the current fragment type.
            case 13: {
                Fragment currentFragment
                        = pagerAdapter.findFragment(viewPager.getCurrentItem());
                if (currentFragment == null) {
                    return;
                }
                if (currentFragment instanceof ArticleRecentFragment) {
                    ArticleRecentFragment fragment = (ArticleRecentFragment) currentFragment;
                    fragment.showPrimaryState(msg.arg1 == 1);
                } else if (currentFragment instanceof SubscribeTabFragment) {
                    SubscribeTabFragment subscribeTabFragment = (SubscribeTabFragment)
                            currentFragment;
                    subscribeTabFragment.onTabClickRefresh(msg.arg1 == 1, 13);
                } else if (currentFragment instanceof SubscriptionBrowserFragment) {
                    refreshCurrentFeed(true);
                }
                break;
            }

            // Message 14 is skipped when CommunityConfig requires sign-in for actions.
            case 14: {
                Fragment currentFragment
                        = pagerAdapter.findFragment(viewPager.getCurrentItem());
                if (currentFragment != null && currentFragment instanceof ArticleRecentFragment
                        && !CommunityConfig.INSTANCE.isForceSignInWhenAction()) {
                    ArticleRecentFragment fragment = (ArticleRecentFragment) currentFragment;
                    fragment.showAutoRefreshState();
                }
                break;
            }

            // Message 15 passes arg1 == 1 to showBackKeyState.
            case 15: {
                Fragment currentFragment
                        = pagerAdapter.findFragment(viewPager.getCurrentItem());

                if (currentFragment != null && currentFragment instanceof ArticleRecentFragment) {
                    ArticleRecentFragment fragment = (ArticleRecentFragment) currentFragment;
                    fragment.showBackKeyState(msg.arg1 == 1);
                }

                break;
            }

            // Message 16 shows the blank page guide on a current ArticleRecentFragment.
            case 16: {
                Fragment currentFragment
                        = pagerAdapter.findFragment(viewPager.getCurrentItem());

                if (currentFragment != null && currentFragment instanceof ArticleRecentFragment) {
                    ArticleRecentFragment fragment = (ArticleRecentFragment) currentFragment;
                    fragment.showBlankPageGuide();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onTabClickRefresh(boolean toPrimaryTab, int tab) {
        super.onTabClickRefresh(toPrimaryTab, tab);
        // The expand panel is closed and the app bar expanded before the action runs.
        dismissCategoryExpand();
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
        // the action is handled by handleMessage
        Message message = Message.obtain();
        // The tab code becomes the message code, so 13 to 16 select a handleMsg branch; for
        // example, tab 13 with toPrimaryTab true sends what 13 and arg1 1, which calls
        // showPrimaryState(true).
        message.what = tab;
        message.arg1 = toPrimaryTab ? 1 : 0;
        mHandler.sendMessage(message);
        // Asks the navigator to switch to this page id with canJump false.
        notifyPageVisible();
    }

    private void scrollTabStripToTop() {
        if (categoryTabStrip != null) {
            categoryTabStrip.scrollTo(0, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseGenderAction(ChooseGenderEvent chooseEvent) {
        if (chooseEvent == null) {
            return;
        }
        if (pagerAdapter == null) {
            return;
        }

        FragmentActivity activity = getActivity();
        // Switches the bottom bar to tab 0, selects the default category as enter type 9, shows
        // auto refresh on the feed, scrolls the tabs to the start and reloads the categories.
        if (activity instanceof BottomTabMainActivity) {
            ((BottomTabMainActivity) activity).getTabController().selectTab(0);
        }

        // select the default category
        onCategorySelected(getDefaultCategoryItem(), 9);
        Fragment currentFragment = pagerAdapter.findFragment(viewPager.getCurrentItem());
        if (currentFragment != null) {
            if (currentFragment instanceof ArticleRecentFragment) {
                ArticleRecentFragment feed = (ArticleRecentFragment) currentFragment;
                feed.showAutoRefreshState();
            }
        }
        scrollTabStripToTop();
        CategoryManager.getInstance(hostContext).reloadCategories(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyUserHeaderCanMove(HeaderMoveEvent msg) {
        if (categoryTabStrip != null) {
            // When the header must wait for data, the update is deferred to onDataReceiveEvent;
            // otherwise it happens now.
            if (msg.waitForData) {
                headerScrollPending = true;
            } else {
                categoryTabStrip.updateHeaderPosition();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataReceiveEvent(CategoryDataReceivedEvent event) {
        // Performs a header update deferred by onNotifyUserHeaderCanMove, at most once per
        // request.
        if (headerScrollPending) {
            headerScrollPending = false;
            if (categoryTabStrip != null) {
                categoryTabStrip.updateHeaderPosition();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTip(RefreshTipEvent event) {
        if (event == null) {
            return;
        }

        if (!isAlive()) {
            return;
        }

        // Only tips whose tab maps to this page's id are handled.
        if (event.tip != null
                && BottomTabConstants.getPageIdByTab(event.tip.tab) == getPageId()) {
            refreshTipIfNeeded(event.tip.categoryId, event.tip.tabKey, event.tip.category);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentClickEvent(CommentClickEvent event) {
        // Comment, video and share events reach the current feed only when getCurrentFeedFragment
        // returns one.
        ArticleRecentFragment listFragment = getCurrentFeedFragment();
        if (listFragment != null) {
            listFragment.onCommentClick(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentParamErrorEvent(VideoCommentErrorEvent event) {
        ArticleRecentFragment listFragment = getCurrentFeedFragment();
        if (listFragment != null) {
            listFragment.onVideoCommentError(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareDialogShoworDismiss(ShareDialogEvent event) {
        ArticleRecentFragment listFragment = getCurrentFeedFragment();
        if(listFragment != null) {
            listFragment.onVideoPlayStateChanged(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentListCloseEvent(CommentListDismissEvent event) {
        // A closed comment list is turned into a VideoCommentCloseEvent for the same group id with
        // null as the second argument.
        onVideoCommentCloseEvent(new VideoCommentCloseEvent(event.getGroupId(), null));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentCloseEvent(VideoCommentCloseEvent event) {
        ArticleRecentFragment listFragment = getCurrentFeedFragment();
        if (listFragment != null) {
            listFragment.onVideoCommentClose(event);
        }
    }

    private ArticleRecentFragment getCurrentFeedFragment() {
        if (AppCore.getInstance().getTopActivity() != getActivity()) {
            // only when this activity is on top
            return null;
        }
        if ((getActivity() instanceof BottomTabMainActivity
                && ((BottomTabMainActivity) getActivity()).getCurrentPage() != this)) {
            // only when this page is the current bottom tab
            return null;
        }
        // Returns null unless the current pager fragment is an ArticleRecentFragment.
        Fragment currentFragment =
                pagerAdapter.findFragment(viewPager.getCurrentItem());
        if (currentFragment != null) {
            if (currentFragment instanceof ArticleRecentFragment) {
                return (ArticleRecentFragment) currentFragment;
            }
            return null;
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopTabRedDotEvent(TopTabRedDotEvent event) {
        //mark set visible
        ViewUtils.updateVisibility(categoryEditBadge, View.VISIBLE);
    }

    protected CategoryItem getDefaultCategoryItem() {
        // Both lookups use store page 0, the value getPageId returns.
        return categoryManager.categoryStore.getDefaultCategory(0);
    }

    protected Map<String, CategoryItem> getCategoryMap() {
        return categoryManager.categoryStore.getCategoryMap(0);
    }

    private void notifyPageVisible() {
        // Page switch requests from here always pass canJump false.
        boolean canJump = false;
        if(navigator != null) {
            navigator.switchToPage(getPageId(), canJump, null);
        }
    }

    public void showRefreshTip(String id, String channel, String tabVisibleNotify) {
        // An empty id is ignored; otherwise every ArticleRecentFragment child, not only the
        // current one, gets the id and channel.
        if (StringUtils.isEmpty(id)) {
            return;
        }

        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment mFragment : fragments) {
                if (mFragment instanceof ArticleRecentFragment) {
                    ((ArticleRecentFragment) mFragment).refreshIfSameCategory(id, channel);
                }
            }
        }
    }

    //通知Subtab请求数据
    protected void refreshCurrentFeed(boolean sendNotify) {
        // A current SubscriptionBrowserFragment is refreshed directly; any other page is refreshed
        // through the adapter's current FeedPage, if there is one.
        dismissCategoryExpand();
        if (getCurrentFragment() instanceof SubscriptionBrowserFragment) {
            ((SubscriptionBrowserFragment) getCurrentFragment()).refresh(true);
            return;
        }
        FeedPage feedPage = null ;
        if (pagerAdapter != null) {
            feedPage = pagerAdapter.getCurrentFragment();
        }
        if (feedPage != null) {
            feedPage.refresh(sendNotify);
        }
    }

    @Override
    public boolean isMainPage() {
        // Always true for this page.
        return true;
    }

    public void setEnterType(int type) {
        // The statistic is rewritten only when the code actually changes.
        if (this.enterType != type) {
            this.enterType = type;
            updateEnterTypeStat();
        }
    }

    public void dismissCategoryExpand() {
        try {
            // Without being added the child fragment manager cannot be used; an
            // IllegalStateException from the lookup or toggle is logged to Crashlytics.
            if (!isAdded()) {
                return;
            }
            CategoryContainerFragment ces = (CategoryContainerFragment) getChildFragmentManager()
                    .findFragmentByTag("category_expand_container_fragment");
            if (ces != null && ces.isAdded() && !ces.isHidden() && ces.isExpanded()) {
                CategoryNavigator.toggleCategoryExpand(this, getCurrentCategory(), false);
            }
        } catch (IllegalStateException e) {
            Crashlytics.logException(e);
        }
    }

    public boolean handleBackPress() {
        // Back is consumed first by closing the expand panel, then by the feed page, then by a
        // browser page that handles back; false lets the host handle it.
        if (categoryEditIcon != null && categoryEditIcon.isSelected()) {
            dismissCategoryExpand();
            return true;
        }
        Fragment recentFragment = getCurrentFragment();
        if (recentFragment instanceof FeedPage) {
            if (((FeedPage) recentFragment).handleBackPressed()) {
                return true;
            }
        }
        if (recentFragment instanceof BrowserFragment) {
            BrowserFragment fragment = (BrowserFragment) recentFragment;
            if (fragment.handlesBackPress) {
                if (fragment.onBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    public CategoryItem getCurrentCategory() {
        // Null before the pager exists or when its position is outside the list.
        if (viewPager == null) {
            return null;
        }
        int currentItem = viewPager.getCurrentItem();
        if (currentItem >= 0 && currentItem < categoryItemList.size()) {
            return categoryItemList.get(currentItem);
        } else {
            return null;
        }
    }

    @Override
    public void onSubCategoryEnter(CategoryItem category, int index) {
        this.clickedCategory = category.category;
        // Starts the subcategory stay timer that onSubCategoryLeave reads and reportStayTime
        // prefers.
        this.switchStartTime = System.currentTimeMillis();
        CategoryItem item = CategoryManager.getInstance(BaseApplication.getInstance())
                .getCategoryItem(currentChannel, getPageId());
        FeedShownEvent event = new FeedShownEvent();
        SourceParamEvent sourceParamEvent = new SourceParamEvent();
        CityViewEvent cityViewEvent = new CityViewEvent();
        cityViewEvent.mView = "Channel";
        sourceParamEvent.mSource = "Channel";
        cityViewEvent.mViewTab = sourceParamEvent.mSourceTab = getTabName();
        // Tab and channel fields are shared by the source and view events; the channel is the
        // subcategory id, while the parameter comes from the parent currentChannel item.
        cityViewEvent.mViewChannel = sourceParamEvent.mSourceChannel = clickedCategory;
        if (item != null) {
            sourceParamEvent.mSourceChannelParameter = cityViewEvent.mViewChannelParameter =
                    item.category_parameter;
        }
        event.combineEvent(sourceParamEvent, cityViewEvent);
        event.mEnterBy = "Click";
        this.eventParamHelper
                .put("category_name", this.clickedCategory);
        // with_tips is looked up from the parent category's tab.
        if (item != null) {
            event.mChannelName = category.name;
            for (int i = 0; i < categoryItemList.size(); i++) {
                if (categoryItemList.get(i) != null) {
                    if (TextUtils.equals(categoryItemList.get(i).getCategory(),
                            item.getCategory())) {
                        eventParamHelper.put("with_tips",
                                categoryTabStrip.hasTip(i)
                                        ? 1
                                        : 0);
                        break;
                    }
                }
            }
        }
        event.mWithTips = eventParamHelper
                .getInt("with_tips", 0);
        event.isSubCategory = 1;
        StatisticManager.onEvent(BaseApplication.getInstance(), event);
        StatisticManager.onEvent(BaseApplication.getInstance(), event.toV3(eventParamHelper));
    }

    @Override
    public void onSubCategoryLeave(CategoryItem category, int index) {
        // Builds the same source and view fields as onSubCategoryEnter for the subcategory in
        // clickedCategory.
        StayTimeEvent event = new StayTimeEvent();
        CategoryItem item = CategoryManager.getInstance(BaseApplication.getInstance())
                .getCategoryItem(currentChannel, getPageId());
        SourceParamEvent sourceParamEvent = new SourceParamEvent();
        CityViewEvent cityViewEvent = new CityViewEvent();
        cityViewEvent.mView = "Channel";
        sourceParamEvent.mSource = "Channel";
        cityViewEvent.mViewTab = sourceParamEvent.mSourceTab = getTabName();
        cityViewEvent.mViewChannel = sourceParamEvent.mSourceChannel =
                this.clickedCategory;
        if (item != null) {
            sourceParamEvent.mSourceChannelParameter = cityViewEvent.mViewChannelParameter =
                    item.category_parameter;
        }
        event.combineEvent(sourceParamEvent, cityViewEvent);
        event.mEnterBy = "Click";
        eventParamHelper.put("category_name", category.category);
        if (item != null) {
            // Example: entered at 5000 and left at 12500 gives 7500 ms, reported as 7.5 seconds;
            // the stay time is set only when the parent item is found.
            long stayTime =
                    System.currentTimeMillis() - this.switchStartTime;
            stayTime = stayTime < 0 ? 0 : stayTime;
            event.mStayTime = stayTime / 1000.0;
            for (int i = 0; i < categoryItemList.size(); i++) {
                if (categoryItemList.get(i) != null) {
                    if (TextUtils.equals(categoryItemList.get(i).getCategory(),
                            item.getCategory())) {
                        eventParamHelper.put("with_tips",
                                categoryTabStrip.hasTip(i)
                                        ? 1
                                        : 0);
                        break;
                    }
                }
            }
        }
        event.mWithTips = eventParamHelper
                .getInt("with_tips", 0);
        event.isSubCategory = 1;
        StatisticManager.onEvent(BaseApplication.getInstance(), event);
        StatisticManager.onEvent(BaseApplication.getInstance(), event.toV3(eventParamHelper));
        // Cleared so reportStayTime goes back to measuring from stayStartTime.
        this.switchStartTime = 0;
    }

    protected List<CategoryItem> getCategoryItemList() {
        // Returns the live list; changes made by callers show up in the pager's data.
        return categoryItemList;
    }

    public Fragment getCurrentFragment() {
        // Null until initViews has created both the adapter and the pager.
        if (pagerAdapter != null && viewPager != null) {
            return pagerAdapter.findFragment(viewPager.getCurrentItem());
        } else {
            return null;
        }
    }

    @Override
    public void onTabReselected() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding a resumed page runs the pause path and pauses all videos; showing it runs the
        // resume path, resumes video for the host activity and redraws the tabs.
        if (hidden) {
            if (isPageResumed()) {
                handlePause();
            }
            VideoCenter.getInstance().pauseAll(true);
        } else {
            if (isPageResumed()) {
                handleResume();
            }
            VideoCenter.getInstance().onHostResume((Context) getActivity());
            if (categoryTabStrip != null) {
                categoryTabStrip.refreshTabs();
            }
        }
        Fragment mAppropriateFragment = getCurrentFragment();
        // The current ArticleRecentFragment is told about the new hidden state in both cases.
        if (mAppropriateFragment != null && mAppropriateFragment instanceof ArticleRecentFragment) {
            ArticleRecentFragment fragment = (ArticleRecentFragment) mAppropriateFragment;
            fragment.onVisibilityChanged(hidden);
        }
    }

    @Override
    public int getPageId() {
        // Page id 0, which is also the store page used by getDefaultCategoryItem and
        // getCategoryMap.
        return 0;
    }

    public String getDefaultCategoryId() {
        return "0";
    }

    public boolean isCategoryLoading() {
        return false;
    }

    @Override
    public void onAppSettingsChanged() {
        String currentCity = AppCore.getInstance().getCurrentCity();
        // Rebuilds the search bar only when a city was cached and AppCore now reports a different
        // non-empty city.
        if (cachedCity != null && !TextUtils.isEmpty(currentCity) && !currentCity
                .equals(cachedCity)) {
            updateSearchBar();
        }
    }

    public void checkCategoryIndex(int index) {
        // Indices from 0 to the list size inclusive are accepted; for example, with 5 categories 0
        // to 5 pass and 6 resets enterType to 0.
        if (index >= 0 && index <= categoryItemList.size()) {
            return;
        } else {
            enterType = 0;
            updateEnterTypeStat();
        }
    }

    /** How the bottom tab entered the home page: an enter_type code of updateEnterTypeStat. */
    public void setSubTab(int enterType) {
        this.enterType = enterType;
        updateEnterTypeStat();
    }

    /**
     * Codes 1 to 10 map to enter_type strings; 0 or any other code leaves the previously stored
     * enter_type unchanged.
     */
    void updateEnterTypeStat() {
        if (eventParamHelper != null) {
            String enterType = null;
            switch (this.enterType) {
                case 1:
                    enterType = "swipe";
                    break;
                case 2:
                    enterType = "click";
                    break;
                case 3:
                    enterType = "navigation";
                    break;
                case 4:
                    enterType = "launch";
                    break;
                case 5:
                    enterType = "resume";
                    break;
                case 6:
                    enterType = "select_tab";
                    break;
                case 7:
                    enterType = "back_key_pressed";
                    break;
                case 8:
                    enterType = "account_changed";
                    break;
                case 9:
                    enterType = "title_bar_loc_btn";
                    break;
                case 10:
                    enterType = "read_more_btn";
                    break;
                default:
                    break;
            }
            if (enterType != null) {
                eventParamHelper.put("enter_type", enterType);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCitySelectEvent(CategoryEvent event) {
        // Reacts only to a city event for the current channel; the category is updated in the
        // manager and the flag makes onCategoryParameterChanged notify the current feed.
        if (getCurrentChannel() != null && getCurrentChannel().equals(event.category.getCategory())) {
            categoryManager.resetCache();
            categoryManager.updateCategory(event.category, getPageId(), false);
            categoryManager.notifyCategoryChanged(true, getPageId());
            citySelectChanged = true;
        }
    }

    private void restoreChildFragments(Bundle savedInstanceState) {
        // Child fragments restored by the FragmentManager are re-created from their class, so each
        // restored ArticleRecentFragment gets this page as its callback and a provider for the tab
        // name and page id again.
        if (savedInstanceState != null) {
            List<Fragment> fragmentList = getChildFragmentManager().getFragments();
            if (fragmentList != null && fragmentList.size() > 0) {
                for (Fragment fragment : fragmentList) {
                    if (fragment != null) {
                        if (fragment instanceof ArticleRecentFragment) {
                            ArticleRecentFragment articleRecentFragment =
                                    (ArticleRecentFragment) fragment;
                            articleRecentFragment.setMainPageCallback((MainPageDelegate) HomeFragment.this);
                            articleRecentFragment.setChannelProvider(new FeedInfoProvider() {
                                @Override
                                public String getFeedTabName() {
                                    return HomeFragment.this.getTabName();
                                }

                                @Override
                                public int getFeedPageIndex() {
                                    return HomeFragment.this.getPageId();
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    public boolean isEditEnabled() {
        // Expects categoryEditIcon to exist, which holds only after initCategoryViews has run.
        return categoryEditIcon.isEnabled();
    }

    public String getTabName() {
        return "General";
    }

    public String getTabKey() {
        return "general";
    }

    @Override
    public void onSearchTriggered()
    {
        // The current hot word is reported as clicked and placed in the search input, provided the
        // word and the input both exist.
        SearchEntity.SearchTrending.HotWord hotWord = SearchTrendWordManager.INSTANCE.getCurrentHotWord();
        if (hotWord != null && searchTipHead != null && searchTipHead.searchInput != null)
        {
            SearchTracker.instance.reportHotWordClick(hotWord);
            searchTipHead.searchInput.setText(hotWord.query);
        }
    }

    public void animateSearchBarHeight(int toHeight){
        final ViewGroup.LayoutParams params = searchTipHead.getLayoutParams();
        // Animates the search bar from its current layout height to toHeight over 200 ms, setting
        // the layout params again on each frame.
        ValueAnimator anim = ValueAnimator.ofInt(params.height, toHeight);
        anim.setDuration(200L);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                params.height = (Integer) anim.getAnimatedValue();
                searchTipHead.setLayoutParams(params);
            }
        });
        anim.start();
    }
}
