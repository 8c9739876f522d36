/*
 * Hosts a subscription tab that swaps one child container between a list of articles from followed
 * sources and a category list for finding sources. FollowManager's state decides which child
 * shows: once loaded, a non-zero follow count shows the article list, otherwise the category list,
 * and tabState records the result as 1 or 2. Resume, hidden changes, page selection and EventBus
 * events start loading or re-run that choice, while tabState gates refresh, back handling and
 * stay-time reporting. pageType, read from the arguments, picks the header layout, the main page
 * index and the tab name in statistic events.
 */
package com.ss.android.application.app.mainpage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.events.AppLogConfigUpdateEvent;
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher;
import com.ss.android.application.app.nativeprofile.follow.FollowRequester;
import com.ss.android.application.app.settings.AppLocalSettingModel;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.stats.events.AdStatEvent;
import com.ss.android.application.app.stats.events.CityViewEvent;
import com.ss.android.application.app.stats.events.FeedShownEvent;
import com.ss.android.application.app.statistic.events.MoreSourceClickEvent;
import com.ss.android.application.app.stats.events.SourceParamEvent;
import com.ss.android.application.app.stats.events.StayTimeEvent;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.category.event.CategoryRefreshEvent;
import com.ss.android.application.article.detail.DetailConfig;
import com.ss.android.application.article.detail.newdetail.abemaTV.AbemaBrowserActivity;
import com.ss.android.application.article.feed.ArticleQuery;
import com.ss.android.application.article.feed.FeedInfoProvider;
import com.ss.android.application.article.feed.FeedPage;
import com.ss.android.application.article.subscribe.FollowManager;
import com.ss.android.application.article.subscribe.SourceSelectionListener;
import com.ss.android.application.article.subscribe.SubscribeCategoryListActivity;
import com.ss.android.application.article.subscribe.SubscribeListFragment;
import com.ss.android.application.article.subscribe.SubscribeSourceListActivity;
import com.ss.android.application.article.subscribe.SubscribedSourcesFragment;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.subscribe.BaseSubscribeManager;
import com.ss.android.application.subscribe.SubscribeListItem;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.adlog.AdActionLogger;
import com.ss.android.framework.page.ArticleAbsActivity;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.AppEvents;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.utils.VectorImageHelper;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

public class SubscribeTabFragment extends BaseMainPageFragment implements CategoryManager.CategoryManagerListener, DetailConfig, FeedPage, SourceSelectionListener {

    private View rootView;
    private TextView titleView;
    private ImageView rightButton;
    /**
     * Set when the subscribe manager posts status 0 on an active page; showArticleList clears it
     * and treats it like a follow change, resetting or refreshing the existing list.
     */
    private boolean needsRefresh;
    private CategoryManager categoryManager;
    /**
     * Created on the first switch to the category list and reused afterwards; it is kept even
     * while the article list occupies the container.
     */
    SubscribeListFragment categoryListFragment;
    /**
     * Set to null when the category list replaces it, so the next switch to the article list
     * either adopts a fragment found by its tag or builds a new one with fresh arguments.
     */
    private SubscribedSourcesFragment articleListFragment;
    // 1: followed article list, 2: category list
    int tabState = 0;
    /**
     * Handed to the article list only when showArticleList builds it, so it must be set before
     * that switch to reach the list.
     */
    private MainPageDelegate outerListener;
    /**
     * Milliseconds when the article list became visible; 0 means no open interval, and
     * reportPageStay always resets it to 0.
     */
    private long visibleStartTime;
    private VectorDrawableCompat menuIcon;
    private Drawable searchIcon;
    /**
     * Only while this is true does showCategoryList ask the parent HomeFragment whether this is
     * its current feed page before releasing video playback.
     */
    private boolean parentVisible;
    /**
     * Built on the first call and returned afterwards, so its tab name reflects pageType at that
     * moment.
     */
    private SourceParamEvent sourceParamCache;
    /**
     * Read from the arguments in onCreateView, defaulting to 1 when the key is absent and staying
     * 0 without arguments. For example, 2 gives a centered title with a back button and index 3,
     * while 3 hides the top bar, uses index 0 and the tab name General, and skips enter and stay
     * reports.
     */
    private int pageType;
    /**
     * Empty until the first record; onResume records Select Tab the first time and Resume on later
     * resumes.
     */
    private String enterType;
    /**
     * True when the position argument equals category_list ignoring case; it forces the category
     * list on the first loaded check and is cleared once that list is shown.
     */
    private boolean fromCategoryList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores which child was current; the same key also carries pageType in the arguments,
        // but the two values are read from different bundles.
        if (savedInstanceState != null) {
            tabState = savedInstanceState.getInt("current_page");
        }
        // Every statistic event built from eventParamHelper afterwards carries this fixed category
        // name.
        eventParamHelper.put("category_name", "72");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bottom_tab_follow_fragment, container, false);

        titleView = (TextView) rootView.findViewById(R.id.source_title);
        rightButton = (ImageView) rootView.findViewById(R.id.top_right_btn);
        // Taps within 350 ms of the previous accepted tap are dropped. The action follows
        // tabState: with the category list current it opens that list's search, otherwise,
        // including state 0, it reports the more-source click and opens the category list
        // activity.
        rightButton.setOnClickListener(new ThrottledClickListener(350L) {
            @Override
            public void onThrottledClick(View v) {
                if (tabState == 2) {
                    if (categoryListFragment != null) {
                        categoryListFragment.openSearch();
                    }
                } else {
                    final MoreSourceClickEvent event = new MoreSourceClickEvent();
                    event.mView = "More Source Entrance";
                    reportEvent(event);

                    Intent intent = new Intent(getContext(), SubscribeCategoryListActivity.class);
                    startActivity(intent);
                }
            }
        });
        // pageType must be read before setupHeader, which lays out the header from it.
        Bundle arg = getArguments();
        if (arg != null) {
            pageType = arg.getInt("current_page", 1);
        }
        fromCategoryList = arg != null && "category_list".equalsIgnoreCase(arg.getString("position"));
        setupHeader();
        // onCreateView can run again on the same instance while unregistering happens only in
        // onDestroy, and EventBus rejects registering a subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("current_page", tabState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // categoryManager is first assigned here; showArticleList and updateList dereference it,
        // so they depend on this having run.
        categoryManager = CategoryManager.getInstance(getContext());
        categoryManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // There are three cases: loaded data picks a child now, an idle unloaded manager starts a
        // load, and a load already in progress leaves the screen unchanged.
        if (FollowManager.getInstance().isLoaded()) {
            if (TextUtils.isEmpty(enterType)) {
                recordEnterType("Select Tab");
            } else {
                recordEnterType("Resume");
            }
            refreshFollowState(true);
        } else if (!FollowManager.getInstance().isLoading()) {
            // Without a device id no load is started and the category list is shown directly.
            if(!StringUtils.isEmpty(AdActionLogger.getDeviceId())){
                FollowManager.getInstance().refresh(true);
            }else {
                showCategoryList();
            }
        }
    }

    /**
     * Keeps the raw type for FeedShownEvent's enter-by field and puts its mapped form into the
     * event params; if the mapping is empty, the previous enter_type stays.
     */
    private void recordEnterType(String entryType) {
        enterType = entryType;
        if (eventParamHelper != null) {
            String realEntryType = PageEvents.EnterType.mapEnterType(entryType);
            if (!TextUtils.isEmpty(realEntryType))
                eventParamHelper.put("enter_type", realEntryType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the stay-time interval that was opened when the article list became visible.
        reportPageStay();
    }

    /**
     * Callers on visible paths pass true and are skipped while the fragment is hidden; event
     * handlers pass false, so the child is chosen even when hidden. Nothing happens until
     * FollowManager is loaded. For example, 3 follows and no category_list argument show the
     * article list, while 0 follows show the category list.
     */
    private void refreshFollowState(boolean isCurrent) {
        if (isCurrent && isHidden()) return;
        if (FollowManager.getInstance().isLoaded()) {
            if (FollowManager.getInstance().getFollowCount() > 0 && !fromCategoryList) {
                showArticleList();
            } else {
                showCategoryList();
                // Cleared only here, so the category_list argument wins once and later checks may
                // switch to the article list.
                fromCategoryList = false;
            }
        }
    }

    public int getTabState() {
        return tabState;
    }

    @Override
    public void onPageSelected(boolean isCurrent, int stage) {
        super.onPageSelected(isCurrent, stage);
        // With the article list current the selection is forwarded to it; otherwise a load starts
        // if the manager is neither loaded nor loading.
        if (tabState == 1 && articleListFragment != null) {
            articleListFragment.setPageSelected(isCurrent);
        } else if (!FollowManager.getInstance().isLoading()) {
            if (!FollowManager.getInstance().isLoaded()) {
                FollowManager.getInstance().refresh(true);
            }
        }
        // Runs whether isCurrent is true or false.
        notifyPageChanged();
    }

    public void setOuterListener(MainPageDelegate listener) {
        outerListener = listener;
    }

    private void notifyPageChanged() {
        // When navigator is null nothing is switched; otherwise the page at getMainPageIndex is
        // selected with jump false and no channel id.
        if (navigator != null) {
            navigator.switchToPage(getMainPageIndex(), false, null);
        }
    }

    private void setupHeader() {
        // pageType 2 centers the title and shows a back button that finishes the activity; 3 hides
        // the whole top bar; any other value keeps the default layout.
        if (pageType == 2) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleView.setLayoutParams(lp);
            View back = rootView.findViewById(R.id.follow_fragment_back);
            ViewUtils.setVisibility(back, View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity act = getActivity();
                    // The activity may already be finishing or detached from this fragment when
                    // the click arrives.
                    if (act != null && !act.isFinishing()) {
                        act.finish();
                    }
                }
            });
        } else if (pageType == 3) {
            ViewUtils.setVisibility(rootView.findViewById(R.id.source_top_bar), View.GONE);
        }
    }

    private void updateTitle(String title, Drawable right) {
        // An empty title keeps the previous text, while a null drawable hides the right button
        // rather than leaving an old icon.
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (right != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setImageDrawable(right);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    private void showCategoryList() {
        // Video playback is released only when the parent is visible and the parent HomeFragment
        // reports this fragment as its current feed page.
        boolean isNavHandled = false;
        if (parentVisible) {
            Fragment parent = getParentFragment();
            if (parent != null && parent instanceof HomeFragment) {
                isNavHandled = ((HomeFragment) parent).isCurrentFeedPage(this);
            }
        }
        if (isNavHandled) {
            VideoCenter.getInstance().release(true);
        }
        // A search entry type of none hides the right button; otherwise the search icon is loaded
        // once and cached.
        final boolean hideSearch = "none".equals(AppCore.getInstance().getSearchEntryType());
        if (!hideSearch && searchIcon == null) {
            searchIcon = VectorImageHelper.INSTANCE.getDrawable(getContext(), R.drawable.vector_search);
        }
        // pageType 2 uses the follow title, and every other type uses the category list title.
        updateTitle(
                getResources().getString(pageType == 2 ? R.string.subscribe_follow : R.string.subscribe_category_list_title),
                hideSearch ? null : searchIcon);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (categoryListFragment == null) {
            categoryListFragment = new SubscribeListFragment();
        }
        // The article list is removed and forgotten, so a later switch back builds or adopts it
        // again.
        if (articleListFragment != null) {
            transaction.remove(articleListFragment);
            articleListFragment = null;
        }
        transaction.replace(R.id.follow_fragment_container, categoryListFragment, "tag_subscribe_category_list");
        // commitAllowingStateLoss lets this run from event callbacks after the state is saved, at
        // the cost of losing the change if the activity is restored; executePendingTransactions
        // applies it at once, so tag lookups and tabState agree with the container.
        transaction.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
        // Set only after the swap, so code reading tabState during the transaction still sees the
        // previous child.
        tabState = 2;
    }

    public void showArticleList() {
        // Opens the stay-time interval that reportPageStay closes.
        visibleStartTime = System.currentTimeMillis();
        // pageType 3 hides the top bar, so the title and button are left alone.
        if (pageType != 3) {
            if (menuIcon == null)
                menuIcon = VectorDrawableCompat.create(getResources(), R.drawable.vector_titlebar_menu_dar, null);
            // The menu button is hidden when the display setting hides the explore-follow entry.
            updateTitle(
                    getResources().getString(R.string.subscribe_following),
                    DisplaySettings.getInstance().hideExploreFollowEntry.getValue() ? null : menuIcon);
        }
        // A follow change and a pending subscribe-manager refresh both count as changed data,
        // which resets an existing list before it is shown again.
        boolean followChanged = FollowManager.getInstance().isChanged();
        boolean isDataChanged = followChanged || needsRefresh;
        if (isDataChanged && articleListFragment != null) {
            // Data changed
            articleListFragment.resetList();
        }
        // The flag is consumed here so the next call does not reset the list again.
        if (needsRefresh) {
            needsRefresh = !needsRefresh;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // A fragment with this tag can exist after the FragmentManager restores children even
        // though articleListFragment is null; it is adopted rather than duplicated.
        Fragment f = getChildFragmentManager().findFragmentByTag("tag_article_list");
        if (f != null && f instanceof SubscribedSourcesFragment) {
            if (articleListFragment == null) {
                articleListFragment = ((SubscribedSourcesFragment) f);
            }
            // An adopted list is refreshed with the switch animation only when coming from the
            // category list with changed data.
            if (tabState == 2 && isDataChanged) {
                // refresh stream.
                transaction.setCustomAnimations(ArticleAbsActivity.enterAnimation, ArticleAbsActivity.exitAnimation);
                articleListFragment.refreshList();
            }
        } else {
            if (articleListFragment == null) {
                articleListFragment = new SubscribedSourcesFragment();
                Bundle params = new Bundle();
                // The category argument comes from the store's default category for the number 2,
                // with 72 when its id is empty and no argument when the item is null.
                final CategoryItem item = categoryManager.categoryStore.getDefaultCategory(2);
                if (item != null) {
                    params.putString("category", TextUtils.isEmpty(item.category) ? "72" : item.category);
                }
                articleListFragment.setCurrentCategory(item);
                params.putBoolean("use_info_structure", false);
                params.putBoolean("do_not_use_memory_cache", true);
                // A copy of the tab's event params, marked as entered by clicking a category, goes
                // into the arguments so the list's events carry them.
                EventParamHelper helper = new EventParamHelper(eventParamHelper, SubscribeTabFragment.class.getName());
                helper.put("enter_from", "click_category");
                helper.put("comment_click_by", "click_other");
                helper.toBundle(params);
                articleListFragment.setArguments(params);
            }
            // The main-page callback is attached only when outerListener has been set.
            if (outerListener != null) {
                articleListFragment.setMainPageCallback(outerListener);
            }
            articleListFragment.setSourceSelectionListener((SourceSelectionListener) this);
            articleListFragment.setChannelProvider(new FeedInfoProvider() {
                @Override
                public String getFeedTabName() {
                    return getSourceTabName();
                }

                @Override
                public int getFeedPageIndex() {
                    return getMainPageIndex();
                }
            });
            // The animation plays only when replacing the category list, not on the first show.
            if (tabState == 2) {
                transaction.setCustomAnimations(ArticleAbsActivity.enterAnimation, ArticleAbsActivity.exitAnimation);
            }
            transaction.replace(R.id.follow_fragment_container, articleListFragment, "tag_article_list");
            transaction.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }
        // With a follow change the list is force-refreshed, except for pageType 3.
        if (followChanged && pageType != 3) {
            articleListFragment.setForceRefresh(true);
            articleListFragment.refreshList();
        }
        // Clearing the change marks here means the next call sees unchanged data unless something
        // new arrives.
        FollowManager.getInstance().clearChanged();
        FollowManager.getInstance().setUpdatedSources((List) null);
        notifyPageChanged();

        // tabState must be 1 before reportPageEnter runs, because that method returns early for
        // any other state.
        tabState = 1;
        reportPageEnter();
    }

    @Override
    public void onSourcesChanged() {
        // Opens the source list activity with an empty category name and id -1.
        Intent intent = new Intent(getContext(), SubscribeSourceListActivity.class);
        intent.putExtra("category_name", "");
        intent.putExtra("category_id", -1);
        startActivity(intent);
    }

    @Override
    public void onSourceSelected(final SubscribeListItem item) {
        // The channel params are resolved asynchronously and handled on the main thread; only the
        // onNext path acts, while completion and errors are ignored.
        StatEvent logInfo = getChannelParam(false);
        logInfo.getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                onResolved((JSONObject) o);
            }

            public void onResolved(JSONObject resolveResult) {
                // With a profile URL and an attached context, the click is reported and the
                // profile opens in the browser activity; otherwise the follow log params are
                // filled with null and zero values and the profile opens by source id.
                if (!StringUtils.isEmpty(item.profileUrl) && getContext() != null) {
                    reportSubscribeClick(item);
                    AbemaBrowserActivity.Companion.start(
                            getContext(),
                            eventParamHelper,
                            item.profileUrl,
                            0L,
                            item.getSourceId(),
                            "abema_profile");
                } else {
                    eventParamHelper.put("log_extra_v1", FollowRequester.buildLogExtra(null, "0", 0L, 0L, null));
                    FollowRequester.fillEventParams(eventParamHelper, null, "0", 0L, 0L,
                            null);
                    ProfileEntryLauncher.getInstance()
                            .openProfileByMedia(getContext(), item.getSourceId(), item.getIconUrl(),
                                    item.getSourceName(), "subscribe_tab_title_list", "subscribe_page",
                                    eventParamHelper);
                }
            }
        });

        // This click event is sent right away, without waiting for the asynchronous branch above.
        final AppEvents.SubscribeClickEvent event = new AppEvents.SubscribeClickEvent();
        event.mSubscribeSourceId = String.valueOf(item.getSourceId());
        reportEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateList(CategoryRefreshEvent event) {
        // Ignores events without a category and events that arrive while the page is inactive;
        // only a refresh of this tab's default category re-runs the choice, even when hidden.
        if (event == null || StringUtils.isEmpty(event.category)) {
            return;
        }
        if (!isPageActive()) return;
        final CategoryItem item = categoryManager.categoryStore.getDefaultCategory(2);
        if (item != null && event.category.equals(item.category)) {
            refreshFollowState(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubsribeManagerLocalInited(BaseSubscribeManager.SubscribeEvent event) {
        if (event == null) {
            return;
        }
        // Status 0 on an active page marks the list for reset and re-runs the choice, even when
        // hidden.
        if (event.status == 0 && isPageActive()) {
            needsRefresh = true;
            refreshFollowState(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppLogConfigUpdate(AppLogConfigUpdateEvent event) {
        if (event == null) {
            return;
        }
        if (!isPageActive()) return;
        // Starts a load whenever the manager is not loaded, even if one is already in progress.
        if (!FollowManager.getInstance().isLoaded()) {
            FollowManager.getInstance().refresh(true);
        }
    }

    @Override
    public void onCategoryParameterChanged() {
        // Unlike the EventBus handlers, this runs without checking whether the page is active.
        if (!FollowManager.getInstance().isLoaded()) {
            FollowManager.getInstance().refresh(true);
        }
    }

    @Override
    public int getMainPageIndex() {
        // For example, pageType 2 gives index 3, 3 gives 0, and 1 or any other value gives 2.
        switch (pageType) {
            case 2:
                return 3;
            case 3:
                return 0;
            default:
                return 2;
        }
    }

    @Override
    public CategoryItem getCurrentCategory() {
        // Looks the manager up directly, so it works before onActivityCreated assigns the field.
        return CategoryManager.getInstance(getContext()).categoryStore.getDefaultCategory(2);
    }

    String getSourceTabName() {
        // Only pageType 3 reports General; 1, 2, 0 and any other value report Subscribe.
        switch (pageType) {
            case 3:
                return "General";
            case 2:
            case 1:
            default:
                return "Subscribe";
        }
    }

    @Override
    public StatEvent getSourceParam() {
        if (sourceParamCache == null) {
            final SourceParamEvent cache = new SourceParamEvent();
            cache.mSourceTab = getSourceTabName();
            sourceParamCache = cache;
        }
        return sourceParamCache;
    }

    @Override
    public StatEvent getChannelParam(boolean isMainEvent) {
        // Returns a new event on each call: a view event when isMainEvent is true and a source
        // event otherwise, both with the fixed channel 72. getEventParam relies on the fresh
        // object and on these concrete types for its casts.
        if (isMainEvent) {
            final CityViewEvent event = new CityViewEvent();
            event.mView = "Channel";
            event.mViewTab = getSourceTabName();
            event.mViewChannel = "72";
            return event;
        } else {
            final SourceParamEvent event = new SourceParamEvent();
            event.mSource = "Channel";
            event.mSourceTab = getSourceTabName();
            event.mSourceChannel = "72";
            return event;
        }
    }

    private void reportPageEnter() {
        // Sends the shown event only for the article list and never for pageType 3; it is sent
        // twice, once as built and once in its V3 form with the event params.
        if (tabState != 1) {
            return;
        }
        if (pageType == 3) {
            // Do not report in this case.
            return;
        }
        final FeedShownEvent event = new FeedShownEvent();
        // Without a recorded enter type, the event keeps its default enter-by value.
        if (!TextUtils.isEmpty(enterType)) {
            event.mEnterBy = enterType;
        }
        event.combineEvent(getSourceParam(), getEventParam(true));
        StatisticManager.sendEvent(getContext().getApplicationContext(), event);
        StatisticManager.sendEvent(getContext().getApplicationContext(), event.toV3(eventParamHelper));
    }

    public StatEvent getEventParam(boolean isMainEvent) {
        // Takes the channel params and replaces the view or source name with Subscribe.
        if (isMainEvent) {
            final CityViewEvent event = (CityViewEvent) getChannelParam(true);
            event.mView = "Subscribe";
            return event;
        } else {
            final SourceParamEvent event = (SourceParamEvent) getChannelParam(false);
            event.mSource = "Subscribe";
            return event;
        }
    }

    private void reportPageStay() {
        // If the category list is current, the open interval is discarded without reporting.
        if (tabState != 1) {
            visibleStartTime = 0;
            return;
        }
        // For example, an interval started at 10000 ms and paused at 12500 ms gives 2.5 seconds; a
        // clock that moves backwards is clamped to 0.
        if (visibleStartTime > 0 && pageType != 3) {
            long stayTime = System.currentTimeMillis() - visibleStartTime;
            if (stayTime < 0) {
                stayTime = 0;
            }
            final StayTimeEvent event = new StayTimeEvent();
            event.combineEvent(getSourceParam(), getEventParam(true));
            event.mStayTime = (double) stayTime / 1000;
            // While the persisted first-stream flag is set, the stay report records whether the
            // list's last query has not returned, succeeded or failed, then clears the flag so
            // later reports skip it; without a list the status stays unset, but the flag is still
            // cleared.
            if (AppLocalSettingModel.getInstance().isFirstStreamEvent.getValue()) {
                // Stream list not initial yet
                if (articleListFragment != null) {
                    ArticleQuery query = articleListFragment.getLastResult();
                    if (query == null) {
                        event.mFirstStreamRequestStatus = "Hasn't Returned";
                    } else if ("success".equals(query.message)) {
                        event.mFirstStreamRequestStatus = "Returned";
                    } else {
                        event.mFirstStreamRequestStatus = "Error";
                    }
                }
                AppLocalSettingModel.getInstance().isFirstStreamEvent.setValue(false);
            }
            StatisticManager.sendEvent(getContext().getApplicationContext(), event);
            StatisticManager.sendEvent(getContext().getApplicationContext(), event.toV3(eventParamHelper));
        }
        visibleStartTime = 0;
    }

    void reportEvent(StatisticEvent event) {
        // The event gets the host's source params and this tab's view params before it is sent.
        event.combineEvent(createSourceEvent());
        StatisticManager.sendEvent(getContext(), event);
    }

    private StatEvent createSourceEvent() {
        FragmentActivity host = getActivity();
        final AdStatEvent event = new AdStatEvent();
        // Only a host activity implementing MainPageHost adds source params; otherwise an empty
        // event is combined.
        if (host instanceof MainPageHost) {
            event.combineEvent(((MainPageHost) host).getSourceParam(), getChannelParam(true));
        }
        return event;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding releases video playback and, if the page is selected, closes the stay interval.
        // Showing binds video to the activity and, if the page is selected, opens a new interval,
        // records Select Tab, loads if needed and re-runs the choice.
        if (hidden) {
            VideoCenter.getInstance().release(true);
            if (isPageSelected()) {
                reportPageStay();
            }
        } else {
            VideoCenter.getInstance().bindContext(getActivity());
            if (isPageSelected()) {
                visibleStartTime = System.currentTimeMillis();
                recordEnterType("Select Tab");
                if (!FollowManager.getInstance().isLoaded()) {
                    FollowManager.getInstance().refresh(true);
                }
                refreshFollowState(true);
            }
        }
        // Only the current article list learns the hidden state.
        if (tabState == 1 && articleListFragment != null) {
            articleListFragment.setHidden(hidden);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Forwarded whenever an article list exists; the field is null while the category list is
        // current.
        if (articleListFragment != null) {
            articleListFragment.onVisibilityChanged(isVisible);
        }
    }

    @Override
    public void onParentShown() {
        // parentVisible gates the video release in showCategoryList.
        parentVisible = true;
        if (articleListFragment != null) {
            articleListFragment.onParentShown();
        }
    }

    @Override
    public void onParentHidden() {
        parentVisible = false;
        if (articleListFragment != null) {
            articleListFragment.onParentHidden();
        }
    }

    void reportSubscribeClick(SubscribeListItem item) {
        // Reports the profile click with a fixed click source and position, and with the source id
        // as the target.
        final PageEvents.ProfileClickEvent event = new PageEvents.ProfileClickEvent();
        event.mClickBy = "subscribe_tab_title_list";
        event.mPosition = "subscribe_page";
        event.mOwner = "other";
        event.mToUserID = item.getSourceId();
        StatisticManager.sendEvent(event);
    }

    @Override
    public void onCategoryUpdated(CategoryItem categoryItem) {
        // Ignored.
    }

    @Override
    public void onCategoryListChanged(int i) {
        // Ignored.
    }

    @Override
    public void onCategoriesRefreshed() {
        // Ignored.
    }

    @Override
    public boolean isRefreshing() {
        // Always false, so this tab never reports a refresh in progress.
        return false;
    }

    /** Only the article list, while it is the tab's current list, refreshes. */
    @Override
    public void refresh(boolean sendNotify) {
        if (tabState == 1 && articleListFragment != null) {
            articleListFragment.refresh(sendNotify);
        }
    }

    @Override
    public void onPageHidden() {
        // Ignored.
    }

    @Override
    public void onPageShown() {
        // Ignored.
    }

    /** Back goes to the article list while it is the tab's current list. */
    @Override
    public boolean handleBackPressed() {
        // With the category list current this returns false, leaving back handling to the caller.
        return tabState == 1 && articleListFragment != null && articleListFragment.handleBackPressed();
    }

    @Override
    public void onCategorySelected(CategoryItem categoryItem, int i) {
        // Ignored.
    }
}
