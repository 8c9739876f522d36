/*
 * Shows one user's posts as a paged feed inside a profile screen, and keeps that list in step with
 * uploads, deletions, reposts, block changes and login changes. loadData builds an ArticleQuery
 * and starts an ArticleFeedLoader that reports back through feedHandler to onResult, which merges
 * the items and moves the paging cursor. pageIndex doubles as a request id: each loadData
 * increments it and onResult drops any result whose reqId no longer matches. Block state arrives
 * from a ProfileViewModel attached by bindProfile and swaps the list for a tips view. EventBus
 * subscriptions live from onCreateView to onDestroyView, and the account listener lives from
 * onCreate to onDestroy.
 */
package com.ss.android.application.app.nativeprofile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.block.detail.BlockedTipsView;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.nativeprofile.event.BlockUserActionEvent;
import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent;
import com.ss.android.application.app.nativeprofile.post.OpinionPostMediaEvent;
import com.ss.android.application.app.nativeprofile.proflietab.ProfileTabPlaceholder;
import com.ss.android.application.app.opinions.ugc.OpinionUgcUtil;
import com.ss.android.application.app.stats.events.AdStatEvent;
import com.ss.android.application.app.stats.events.CityViewEvent;
import com.ss.android.application.app.stats.events.FeedShownEvent;
import com.ss.android.application.app.stats.events.LoadMoreStatEvent;
import com.ss.android.application.app.stats.events.RefreshStatEvent;
import com.ss.android.application.app.stats.events.SourceParamEvent;
import com.ss.android.application.app.stats.events.StayTimeEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleTypeChecker;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.application.article.feed.ArticleFeedHolder;
import com.ss.android.application.article.feed.ArticleFeedLoader;
import com.ss.android.application.article.feed.ArticleListFragment;
import com.ss.android.application.article.feed.ArticleQuery;
import com.ss.android.application.article.feed.BaseFeedHolder;
import com.ss.android.application.article.feed.CommentLauncher;
import com.ss.android.application.article.feed.FeedCallback;
import com.ss.android.application.article.feed.FeedHandler;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.application.article.myposts.event.MyPostsDeleteEvent;
import com.ss.android.application.article.opinion.OpinionNavigator;
import com.ss.android.application.article.opinion.ugc.OpinionPostModels;
import com.ss.android.application.article.subscribe.FollowManager;
import com.ss.android.application.article.video.VideoCenter;
import com.ss.android.application.article.video.event.CommentClickEvent;
import com.ss.android.application.article.video.event.VideoCommentCloseEvent;
import com.ss.android.application.article.video.view.CommentDialogFragment;
import com.ss.android.application.community.CommunityConfig;
import com.ss.android.application.community.blockuser.BlockUserPresenter;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.view.AccountChangeListener;
import com.ss.android.application.ugc.UgcNotificationIntentFactory;
import com.ss.android.application.ugc.UgcUploadItemsViewModel;
import com.ss.android.article.ugc.UgcType;
import com.ss.android.article.ugc.upload.UgcPublishResp;
import com.ss.android.article.ugc.upload.UgcUploadStatus;
import com.ss.android.article.ugc.upload.UgcUploadTask;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.event2.ExposureRecord;
import com.ss.android.buzz.event2.ItemClickRecord;
import com.ss.android.uilib.base.page.PageLifecycleListener;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.RegionChecker;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.framework.statistic.event.topic.TopicEvent;
import com.ss.android.framework.statistic.event.PageEvents.LoadMoreEvent;
import com.ss.android.framework.statistic.event.PageEvents.StreamRefreshEvent;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.nativeprofile.ProfileViewModel;
import com.ss.android.network.utils.NetworkErrorHelper;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.feed.FeedLayoutUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the FeedCallback for its own feedHandler, so loader results arrive in onResult, and
 * builds on the list, adapter, footer and feed state of ArticleListFragment.
 */
public class NativeProfilePostsFragment extends ArticleListFragment implements FeedListContext, FeedCallback {
    ViewStub blockedTipsViewStub;
    /**
     * Set in onItemClick to the row that was opened and cleared again in onResume.
     */
    public CellRef clickedEntry;
    protected View emptyView;
    /**
     * Incremented once per started request and compared with query.reqId in onResult. A forced
     * refresh resets it to 0, so the next request is 1.
     */
    protected int pageIndex;
    /**
     * Sent with every query. The login listener replaces it with the current user id after an
     * account change.
     */
    protected String categoryParameter;
    /**
     * Starts at -1 so that the first onResume almost certainly sees a different stored refresh
     * time and reloads.
     */
    protected long lastRefreshTime = -1L;
    /**
     * True while the next load replaces the list rather than appending to it. onResult clears it
     * once a result is applied.
     */
    protected boolean needRefresh = true;
    /**
     * Consumed by loadData: it resets pageIndex, clears the items and then turns itself off.
     */
    protected boolean forceRefresh = false;
    protected boolean firstLoad = true;
    /**
     * Static, so the last opened group id is shared by every instance. onResume resets it to 0.
     */
    public static long lastClickedGroupId;
    /**
     * Lets only the very first load of this fragment ask the loader for local data (forceLocal).
     */
    private boolean initialLoad = true;
    /**
     * Login state at the last load. onResume reloads when the current state differs.
     */
    private boolean loginState = false;
    private CategoryItem categoryItem;
    protected final FeedHandler feedHandler = new FeedHandler(this);
    private String detailSource;
    /**
     * Start of the visible period in milliseconds. 0 means no period is being timed.
     */
    private long resumeTime;
    /**
     * -1 differs from every real scroll state, so the first change is always passed on to the
     * adapter.
     */
    private int scrollState = -1;
    private PageLifecycleListener lifecycleListener;
    protected boolean isSelf = false;
    /**
     * Group ids already queued for insertion at the top. Ids are never removed, so each group is
     * inserted at most once per fragment.
     */
    private ArrayList<Long> pendingGroupIds = new ArrayList<>();
    /**
     * Kept as a field so onUgcExitEvent can cancel a pending refresh before it posts a new one.
     */
    private final Runnable refreshRunnable = () -> {
        this.refreshList();
    };
    private StatEvent listEvent;
    private SourceParamEvent homeEvent;
    private CityViewEvent mineEvent;
    private SourceParamEvent otherEvent;
    String categoryConfigMark;
    private FeedShownEvent firstLoadEvent;
    private ProgressDialog deleteProgressDialog;
    /**
     * 1 after a post was opened from the list. onResume then skips its reload and resets the value
     * to 0.
     */
    private int clickState;
    private CommentDialogFragment commentDialog;
    /**
     * Read in onCreate; when true the fragment behaves as the user's own page and follows login
     * changes.
     */
    boolean isAccountLocked = false;
    protected String sourceTag;
    private final AccountChangeListener loginListener = new AccountChangeListener() {
        @Override
        public void onAccountChanged(boolean success, int errorCode, AccountInfo accountInfo) {
            // Reacts only to successful changes, and only on a locked page that is still attached.
            if (success && NativeProfilePostsFragment.this.isAccountLocked && NativeProfilePostsFragment.this.isAdded()) {
                if (AccountSession.getInstance().isLoggedIn()) {
                    long userId = AccountSession.getInstance().getUserId();
                    // The feed is keyed by the new user's id before the reload starts, so the
                    // query fetches that user's posts.
                    NativeProfilePostsFragment.this.categoryParameter = String.valueOf(userId);
                    NativeProfilePostsFragment.this.mSwipeRefreshLayout.setRefreshing(true);
                    NativeProfilePostsFragment.this.refreshList();
                } else {
                    // After a logout the shown posts are dropped instead of reloaded.
                    NativeProfilePostsFragment.this.clearAndReload();
                }
            }

        }
    };
    private BlockedTipsView blockedTipsView;
    private OnListChangeListener listChangeListener;
    /**
     * Upload results from the activity-scoped view model go to handleUploadTask.
     */
    private final Observer<UgcUploadTask> uploadObserver = (task) -> this.handleUploadTask(task);
    private final Observer<ProfileInfoModel> profileObserver = new Observer<ProfileInfoModel>() {
        @Override
        public void onChanged(ProfileInfoModel profileInfoModel) {
            // Every profile update goes to handleProfile, which refreshes the block view.
            this.handleProfile(profileInfoModel);
        }

        public void handleProfile(ProfileInfoModel profileInfoModel) {
            // Does nothing until bindViews has found the stub, so updates that arrive before the
            // view exists are ignored.
            if (NativeProfilePostsFragment.this.blockedTipsViewStub != null && profileInfoModel != null) {
                NativeProfilePostsFragment.this.updateBlockState(profileInfoModel);
            }
        }
    };
    private ProfileViewModel profileHolder;
    private BlockUserPresenter blockUserHelper;

    public void refreshList() {
        // Jumps to the first row, marks the refresh as type 2 (reported as "Auto"), and sets
        // forceRefresh so that loadData starts again from page one.
        this.mRecyclerView.scrollToPosition(0);
        this.refreshWithType(2);
        this.forceRefresh = true;
        this.loadData();
    }

    void clearAndReload() {
        // Does nothing when the list is null or already empty, so no needless reload happens.
        if (this.mItems != null && !this.mItems.isEmpty()) {
            this.mItems.clear();
            this.reloadItems();
        }

    }

    private void handleUploadTask(UgcUploadTask task) {
        // Only finished uploads count. Other statuses are ignored.
        if (task.getStatus() == UgcUploadStatus.FINISHED) {
            UgcPublishResp resp = task.getPublishResp();
            if (resp == null) {
                return;
            }

            long groupId = resp.getGroupId();
            long itemId = task.getPublishResp().getItemId();
            // Both ids must be positive and categoryItem must already exist, because reportUgcPost
            // reads its category and config mark.
            if ((groupId <= 0L) | (itemId <= 0L) || this.categoryItem == null) {
                return;
            }

            this.reportUgcPost(groupId, itemId);
        }

    }

    void updateBlockState(ProfileInfoModel profileInfo) {
        // Either block direction hides the posts. When neither applies and the tips were never
        // inflated, the view is left as it is.
        if (this.blockedTipsViewStub != null && profileInfo != null) {
            boolean isBlocking = profileInfo.isBlockingProfile();
            boolean isBlocked = profileInfo.isBlockedByProfile();
            if (isBlocking || isBlocked) {
                if (this.blockedTipsView == null) {
                    // A ViewStub can be inflated only once, so the inflated view is cached and
                    // reused for every later update.
                    this.blockedTipsView = (BlockedTipsView) this.blockedTipsViewStub.inflate();
                }

                // Bound again on every update so the tips show the latest profile. A click on the
                // tips opens the unblock dialog.
                this.blockedTipsView.bindTips((v) -> {
                    this.onBlockTipsClick(v);
                }, profileInfo);
                ViewUtils.setVisibility(this.blockedTipsView, View.VISIBLE);
                // The list, the empty view and pull-to-refresh are all turned off while blocked,
                // so no refresh gesture can reload hidden posts.
                ViewUtils.setVisibility(this.mRecyclerView, View.GONE);
                ViewUtils.setVisibility(this.emptyView, View.GONE);
                if (this.mSwipeRefreshLayout != null) {
                    this.mSwipeRefreshLayout.setRefreshing(false);
                    this.mSwipeRefreshLayout.setEnabled(false);
                }
            } else if (this.blockedTipsView != null) {
                // Unblocked after having been blocked: the list and pull-to-refresh come back, and
                // updateEmptyView decides whether the empty view shows.
                ViewUtils.setVisibility(this.mRecyclerView, View.VISIBLE);
                ViewUtils.setVisibility(this.blockedTipsView, View.GONE);
                if (this.mSwipeRefreshLayout != null) {
                    this.mSwipeRefreshLayout.setRefreshing(false);
                    this.mSwipeRefreshLayout.setEnabled(true);
                }

                this.updateEmptyView();
            }

        }
    }

    private void onBlockTipsClick(View view) {
        // false opens the dialog in unblock mode.
        this.showBlockDialog(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserActionEvent(BlockUserActionEvent event) {
        if (event != null && this.isAdded()) {
            if (this.profileHolder == null) {
                return;
            }

            ProfileInfoModel profile = this.profileHolder.getProfileInfo().getValue();
            if (profile == null) {
                return;
            }

            if (event.getUserId() == profile.getUserId()) {
                // The event's isBlocking flag picks block or unblock mode for the dialog.
                this.showBlockDialog(event.isBlocking());
            }

        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserResultEvent(BlockUserResultEvent event) {
        if (event != null && this.profileHolder != null && this.isAdded()) {
            if (!event.isSuccess()) {
                return;
            }
            ProfileInfoModel profile = this.profileHolder.getProfileInfo().getValue();
            if (profile == null) {
                return;
            }
            final boolean blocking = event.isBlocked();
            if (profile.getUserId() == event.getUserId()) {
                // Writing the model back to the view model triggers profileObserver, which calls
                // updateBlockState and switches the view.
                profile.setIsBlockingProfile(blocking);
                this.profileHolder.setProfileInfo(profile);
                // After an unblock with nothing loaded, a load is posted 50 ms later so that the
                // view model update is handled before loadData runs.
                if (!blocking && this.mItems != null && this.mItems.isEmpty() && this.mRecyclerView != null) {
                    this.mRecyclerView.postDelayed(() -> {
                        this.loadData();
                    }, 50L);
                }
            }

            // Runs for any successful result, even one for another user, passing the new blocked
            // flag to FollowManager.
            FollowManager.getInstance().setFollowed(event.getUserId(), blocking, true);
        }
    }

    /**
     * Uses blockUserHelper from bindProfile. This needs a prior bindProfile call with a non-null
     * presenter whenever a profile is present.
     */
    private void showBlockDialog(boolean blocking) {
        if (this.getActivity() != null && this.profileHolder != null) {
            ProfileInfoModel profile = this.profileHolder.getProfileInfo().getValue();
            if (profile == null) {
                return;
            }

            this.blockUserHelper.showDialog(blocking, profile.getName(), profile.getUserId());
        }
    }

    private void reportUgcPost(final long groupId, long itemId) {
        // Only the owner's page inserts newly published posts.
        if (!this.isSelf) {
            return;
        }

        if (this.pendingGroupIds == null) {
            return;
        }

        if (groupId > 0L && itemId > 0L) {
            // The id is recorded before the asynchronous load, so a second report of the same
            // group, for example from both the upload observer and a UGC event, is skipped.
            if (!this.pendingGroupIds.contains(groupId)) {
                this.pendingGroupIds.add(groupId);
                // The loaded cell is handed to insertAtTop. categoryItem must be non-null here;
                // onCreate creates it through getCategoryItem.
                OpinionUgcUtil.INSTANCE.loadArticleByGid(groupId, itemId, this.categoryItem.category, this.categoryItem.config_mark, (article) -> {
                    return this.insertAtTop(article);
                });
            }
        }

    }

    private Object insertAtTop(CellRef article) {
        // Inserted as the first row, with the adapter notified of that one cell instead of a full
        // reload, followed by a scroll up to show it.
        this.mItems.add(0, article);
        this.mAdapter.notifyInserted(article);
        this.mRecyclerView.smoothScrollToPosition(0);
        // The returned value only satisfies the callback's return type.
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getActivity() != null) {
            // The locked flag is read before the arguments because it later forces isSelf to true.
            this.isAccountLocked = ProfileStateHelper.checker.isLocked(this.getActivity());
            Bundle args = this.getArguments();
            if (args != null) {
                // Missing arguments default to empty strings. isSelf defaults to false.
                this.categoryParameter = args.getString("category_parameter", "");
                this.categoryConfigMark = args.getString("category_config_mark", "");
                this.isSelf = args.getBoolean("is_self", false);
            }

            this.isSelf = this.isAccountLocked || this.isSelf;
            // getCategoryItem creates the category on first use, so categoryItem exists from here
            // on.
            this.eventParamHelper.put("category_name", this.getCategoryItem().category);
            this.eventParamHelper.put("article_come_from", "home_page_list");
            this.eventParamHelper.put("topic_click_position", "homepage_hashtag");
            this.eventParamHelper.put("action_position", "channel");
            this.eventParamHelper.put("View", "click_home_page_list");
            this.eventParamHelper.put("View Channel", this.getCategoryItem().getCategory());
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                // The view model is scoped to the activity, so upload tasks started elsewhere in
                // the same activity are observed here.
                LiveData<UgcUploadTask> latestTask = ViewModelProviders.of(activity).get(UgcUploadItemsViewModel.class).getLatestTask();
                latestTask.observe(this, this.uploadObserver);
                // The observer is tied to the fragment's lifecycle, so it is removed when the
                // fragment is destroyed.
                latestTask.observe(this, this.uploadObserver);
            }

            // Removing before adding keeps a single registration if onCreate runs again on this
            // instance.
            AccountSession.getInstance().removeAccountListener(this.loginListener);
            AccountSession.getInstance().addAccountListener(this.loginListener);
        }
    }

    @Override
    protected void setLastClickTime(boolean shown) {
        super.setLastClickTime(true);
    }

    @Override
    protected void onVisibilityHint(boolean visible) {
        super.onVisibilityHint(visible);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The guard stops a second registration when the view is recreated. onDestroyView
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindViews(view);
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onPageViewCreated();
        }

    }

    protected void bindViews(View rootView) {
        this.mRootView = rootView;
        this.emptyView = rootView.findViewById(R.id.empty_view);
        this.blockedTipsViewStub = (ViewStub) rootView.findViewById(R.id.blocked_tips_view_stub);
        // A pull-to-refresh runs the same full reload as refreshList.
        this.mSwipeRefreshLayout.setOnRefreshListener(this::refreshList);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.sourceTag = bundle.getString("tag");
            this.detailSource = bundle.getString("detail_source");
        }

        // An empty or missing tag falls back to "news".
        if (StringUtils.isEmpty(this.sourceTag)) {
            this.sourceTag = "news";
        }

        this.mIsLoading = false;
        // Records the login state at creation. onResume compares against it to detect a change
        // while the fragment was away.
        this.loginState = this.mAccountManager.isLoggedIn();
        // Own and other profiles log different entry and comment sources.
        if (this.isSelf) {
            this.setEnterFrom("click_my_posts", false);
            this.eventParamHelper.put("comment_click_by", "click_own_homepage");
        } else {
            this.setEnterFrom("click_home_page_list", false);
            this.eventParamHelper.put("comment_click_by", "click_other_homepage");
        }

        if (this.isSelf) {
            if (RegionChecker.isSpecialRegion()) {
                // Adapter page modes are set only for the owner's page, chosen by region. Other
                // pages keep the adapter default.
                this.mAdapter.setPageMode(-4);
            } else {
                this.mAdapter.setPageMode(-3);
            }
        }

        this.mAdapter.setSelfMode(this.isSelf);
    }

    private boolean canShowPosts() {
        // With no bound model or no profile loaded yet, posts may show.
        if (this.profileHolder != null) {
            ProfileInfoModel profileInfo = this.profileHolder.getProfileInfo().getValue();
            if (profileInfo != null) {
                if (!AccountSession.getInstance().isLoggedIn()) {
                    // A locked page with nobody logged in shows nothing.
                    if (this.isAccountLocked) {
                        return false;
                    }
                }

                if (!profileInfo.isBlockingProfile() && !profileInfo.isBlockedByProfile()) {
                    // Outside blocking, posts show only when the privacy status is non-zero. For
                    // example, an unblocked profile with status 0 returns false.
                    return profileInfo.getPrivacyStatus() != 0;
                }

                return false;
            }
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        long lastRefreshTime = this.mSettings.getLastRefreshTime();
        // Reloads only when not returning from an opened post, not already loading, the stored
        // refresh time or the login state has changed, and the profile allows posts.
        if (this.clickState != 1 &&
                !this.mIsLoading &&
                (lastRefreshTime != this.lastRefreshTime || this.loginState != this.mAccountManager.isLoggedIn()) &&
                this.canShowPosts()) {
            // Both snapshots are updated first so the next resume does not reload again for the
            // same change.
            this.lastRefreshTime = lastRefreshTime;
            this.needRefresh = true;
            this.loginState = this.mAccountManager.isLoggedIn();
            this.refreshWithType(2);
            // The load runs 50 ms later, after the resume work below has finished.
            this.mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeProfilePostsFragment.this.loadData();
                }
            }, 50L);
        }

        // Starts timing the stay and clears the click tracking from onItemClick, so the next
        // resume may reload again.
        this.resumeTime = System.currentTimeMillis();
        this.clickState = 0;
        this.clickedEntry = null;
        lastClickedGroupId = 0L;
        this.removeDislikedItemsDelayed();
        if (this.lifecycleListener != null) {
            this.lifecycleListener.onPageResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        this.reportStayTime();
        // Tells the adapter a non-idle scroll state while paused. The next real change reaches the
        // adapter only if it differs from the cached scrollState.
        this.mAdapter.setScrollState(1);
        VideoCenter.getInstance().onHostPause(this.getContext());
    }

    @Override
    public void onDestroyView() {
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected int getFeedType() {
        // Used as the feed type in queries, saved feed state and detail launches.
        return 10;
    }

    private void reportStayTime() {
        // Sends only while timing. Because resumeTime is reset to 0 below, a second pause with no
        // resume in between sends nothing.
        if (this.resumeTime > 0L) {
            long currentTime = System.currentTimeMillis();
            long staytime = currentTime - this.resumeTime;
            // A negative difference, as when the wall clock moves back, counts as zero.
            if (staytime < 0L) {
                staytime = 0L;
            }

            StayTimeEvent stayTimeEvent = new StayTimeEvent();
            stayTimeEvent.combineEvent(new StatEvent[]{this.getHomeEvent(), this.getTabEvent(true)});
            // Milliseconds become seconds. For example, 2500 ms is sent as 2.5.
            stayTimeEvent.mStayTime = (double) staytime / 1000.0D;
            StatisticManager.sendEvent(BaseApplication.getInstance(), stayTimeEvent);
            // The same stay is sent twice, as the event itself and as its v3 form.
            StatisticManager.sendEvent(BaseApplication.getInstance(), stayTimeEvent.toV3(this.eventParamHelper));
        }

        this.resumeTime = 0L;
    }

    @Override
    protected void onItemClick(int position, CellRef cell, View view, boolean fromComment, Bundle extras) {
        // Ignored when there are no items, no activity or no cell.
        if (this.mItems.isEmpty()) {
            return;
        }
        if (this.getActivity() == null) {
            return;
        }
        if (cell == null) {
            return;
        }
        this.mFeedState.clickPosition = position;
        this.mFeedState.articles = this.mItems;
        // The feed state, with the clicked position and items, is saved before leaving the page.
        this.mSettings.saveFeedState(this.mFeedState, this.getFeedType(), this.getCategoryItem().category);
        // Makes the following onResume skip its automatic reload.
        this.clickState = 1;
        Article article = null;
        // The opened row is read by position, while the status checks below read the passed cell.
        this.clickedEntry = position >= 0 && position < this.mItems.size() ? this.mItems.get(position) : null;
        if (this.clickedEntry != null) {
            article = this.clickedEntry.article;
        }
        if (article == null) {
            return;
        }
        lastClickedGroupId = article.mGroupId;
        int articleStatus = cell.article.articleStatus;
        String articleStatusText = cell.article.articleStatusText;
        // Posts in these states are not opened; their status text is shown instead.
        if (RegionChecker.isSpecialRegion() || CommunityConfig.INSTANCE.isCommunityVersion()) {
            if (articleStatus == 102) {
                ToastUtils.show(articleStatusText, Toast.LENGTH_SHORT);
                return;
            }
            switch (articleStatus) {
                case 1:
                case 2:
                    ToastUtils.show(articleStatusText, Toast.LENGTH_SHORT);
                    return;
                default:
                    break;
            }
        }
        EventParamHelper params = new EventParamHelper(this.eventParamHelper, NativeProfilePostsFragment.class.getName());
        if (cell.article != null) {
            params.put("log_pb", cell.article.mLogPb);
            params.put("view_tab", "mine");
        }
        // The detail page is opened from this fragment with the fixed request code 110 and a copy
        // of the event params carrying log_pb and view_tab.
        ArticleDetailLauncher.INSTANCE.openFromFragment(this, 110, cell, this.getFeedType(), params, fromComment);
    }

    @Override
    protected void loadData() {
        boolean forceLocal = false;
        // An empty list or a forced refresh makes this a replace-style load. Only the first such
        // load of the fragment asks for local data.
        if (this.mItems.isEmpty() || this.forceRefresh) {
            this.needRefresh = true;
            if (this.initialLoad) {
                forceLocal = true;
                this.initialLoad = false;
            }
        }

        // A forced refresh starts again from page zero with an empty list. The flag is consumed
        // here.
        if (this.forceRefresh) {
            this.pageIndex = 0;
            this.mItems.clear();
            this.forceRefresh = false;
        }

        // Offline, or a load more without anything left to fetch remotely.
        boolean noNetwork = !NetworkUtils.isNetworkAvailable(this.mContext);
        // Equivalent to: offline, or neither refreshing nor expecting more pages. For example,
        // online with needRefresh false and hasMore false gives true.
        noNetwork = !(!noNetwork && (this.needRefresh || this.mFeedState.hasMore)) || noNetwork;
        // When nothing applies, the spinner stops and loading is marked finished without a
        // request.
        if (this.needRefresh || !noNetwork || this.mFeedState.canLoadMore) {
            long bottomTime = 0L;
            // A load-more pages from the saved behotTime cursor. A refresh sends 0.
            if (!this.needRefresh && !this.mItems.isEmpty()) {
                bottomTime = this.mFeedState.behotTime;
                CellRef last = this.mItems.get(this.mItems.size() - 1);
                if (last != null) {
                    last.getCursor();
                }
            }
            // A load-more with no cursor cannot page further, so paging is switched off and no
            // request starts.
            if (!this.needRefresh && bottomTime <= 0L) {
                this.mFeedState.hasMore = false;
                this.mFeedState.canLoadMore = false;
            } else {
                // The new pageIndex identifies this request. A result for any earlier one is
                // dropped in onResult.
                ++this.pageIndex;
                this.mIsLoading = true;
                this.hideEmptyView();
                // A replace-style or first load shows the footer's loading state. An append shows
                // its load-more state.
                if (this.mItems.isEmpty() || this.needRefresh) {
                    if (this.mFooter != null) {
                        this.mFooter.showLoading();
                    }
                } else if (this.mFooter != null) {
                    this.mFooter.showLoadMore();
                }

                // Only the first refresh of this fragment shows the swipe spinner by code.
                if (this.needRefresh && this.firstLoad) {
                    this.firstLoad = false;
                    this.mSwipeRefreshLayout.setRefreshing(true);
                }

                // Reports the pending refresh type before the query starts. That call resets the
                // type to 0.
                this.reportRefreshEvent();
                ArticleQuery query = new ArticleQuery(
                        this.getFeedType(),
                        this.pageIndex,
                        this.getCategoryItem().category,
                        this.categoryConfigMark,
                        noNetwork,
                        0L,
                        bottomTime,
                        20,
                        forceLocal,
                        false,
                        null,
                        null,
                        null,
                        this.categoryParameter,
                        "Subscribe"
                );
                // The loader reports back to this fragment through feedHandler, which ends in
                // onResult.
                ArticleFeedLoader loader = new ArticleFeedLoader(this.mContext, this.feedHandler, query);
                loader.start();
            }
        } else {
            this.mSwipeRefreshLayout.setRefreshing(false);
            this.mIsLoading = false;
        }

    }

    private void reportRefreshEvent() {
        String refreshType = null;
        // Types 2, 5 and 6 map to "Auto", "Pull Down" and "Load More". Any other type sends
        // nothing and keeps its value.
        if (this.getRefreshType() == 2) {
            refreshType = "Auto";
        } else if (this.getRefreshType() == 5) {
            refreshType = "Pull Down";
        } else if (this.getRefreshType() == 6) {
            refreshType = "Load More";
        }

        if (!StringUtils.isEmpty(refreshType)) {
            Object refreshEvent;
            // Load-more gets its own event. Other types send a refresh event tagged with the
            // mapped name.
            if (this.getRefreshType() == 6) {
                LoadMoreStatEvent event = new LoadMoreStatEvent();
                event.combineEvent(new StatEvent[]{this.getListEvent()});
                refreshEvent = event;
            } else {
                RefreshStatEvent event = new RefreshStatEvent();
                event.combineEvent(new StatEvent[]{this.getListEvent()});
                event.mStreamRefreshBy = refreshType;
                refreshEvent = event;
            }

            StatisticManager.sendEvent(this.getActivity(), (StatisticEvent) refreshEvent);
            StreamRefreshEvent v3Refresh = (StreamRefreshEvent) ((StatisticEvent) refreshEvent).toV3(this.eventParamHelper);
            StatisticManager.sendEvent(this.getActivity(), v3Refresh);
            // A v3 refresh of type "loadmore" also sends a separate LoadMoreEvent.
            if ("loadmore".equals(v3Refresh.mRefreshType)) {
                StatisticManager.sendEvent(this.getActivity(), new LoadMoreEvent());
            }

            // Cleared so the same refresh is not reported twice.
            this.refreshWithType(0);
        }

    }

    @Override
    public void onResult(boolean succ, ArticleQuery query) {
        if (this.isViewValid()) {
            // Only the result of the latest request is applied, because each loadData increments
            // pageIndex.
            if (query != null && query.reqId == this.pageIndex) {
                if (this.mFooter != null) {
                    this.mFooter.showLoading();
                }

                this.mIsLoading = false;
                // On failure an error tip shows, a pending refresh is cancelled, and the list
                // redraws with what it already had.
                if (!succ) {
                    this.showNotifyTextTip(this.getString(NetworkErrorHelper.getErrorMessageRes(query.error)));
                    if (this.needRefresh) {
                        this.stopRefreshing();
                        this.needRefresh = false;
                    }

                    this.reloadItems();
                } else {
                    List data = query.data;
                    List dataList;
                    boolean reloadFromNetwork;
                    if (this.needRefresh) {
                        // A refresh resets the cursor and replaces the whole list. New items are
                        // filtered against the now empty list.
                        this.mFeedState.behotTime = 0L;
                        this.mItems.clear();
                        dataList = ArticleTypeChecker.filterNewItems(this.mItems, data);
                        this.needRefresh = false;
                        // hasMore is taken only from non-local results, so a cache hit cannot end
                        // paging.
                        if (!query.fetchLocal) {
                            this.mFeedState.hasMore = query.hasMore;
                        }

                        if (dataList.isEmpty()) {
                            this.mFeedState.canLoadMore = false;
                        }

                        // True when a first local attempt was served from local data. It starts a
                        // network reload further down.
                        reloadFromNetwork = !query.fetchLocal && query.tryLocalFirst && query.dataFromLocal;
                        this.mPendingFeed = query.adsItem;
                        this.stopRefreshing();
                    } else {
                        if (!query.fetchLocal) {
                            this.mFeedState.hasMore = query.hasMore;
                        }

                        // Appended items are filtered against those already shown. An empty local
                        // page stops paging, and any new items turn it back on.
                        dataList = ArticleTypeChecker.filterNewItems(this.mItems, data);
                        if (dataList.isEmpty()) {
                            if (query.fetchLocal) {
                                this.mFeedState.canLoadMore = false;
                            }
                        } else {
                            this.mFeedState.canLoadMore = true;
                        }

                        reloadFromNetwork = false;
                    }

                    if (!dataList.isEmpty()) {
                        this.mItems.addAll(dataList);
                    }

                    // The cursor keeps the smallest positive bottomTime seen. Otherwise it moves
                    // back by 1, never below 0. For example, 0 then 1000 gives 1000, then 900
                    // gives 900, then a result with bottomTime 0 gives 899.
                    if (query.bottomTime > 0L && (this.mFeedState.behotTime <= 0L || this.mFeedState.behotTime > query.bottomTime)) {
                        this.mFeedState.behotTime = query.bottomTime;
                    } else {
                        this.mFeedState.behotTime = Math.max(0L, this.mFeedState.behotTime - 1L);
                    }

                    this.reloadItems();
                    // The shown event is sent once per fragment instance, on the first non-empty
                    // result.
                    if (!this.mItems.isEmpty() && this.firstLoadEvent == null) {
                        this.firstLoadEvent = new FeedShownEvent();
                        this.firstLoadEvent.combineEvent(new StatEvent[]{this.getListEvent()});
                        StatisticManager.sendEvent(this.getActivity(), this.firstLoadEvent);
                        StatisticManager.sendEvent(BaseApplication.getInstance(), this.firstLoadEvent.toV3(this.eventParamHelper));
                    }

                    // Replaces the locally served page with fresh data when the network is
                    // available.
                    if (reloadFromNetwork && NetworkUtils.isNetworkAvailable(this.mContext)) {
                        this.needRefresh = true;
                        this.loadData();
                    }
                }

            }
        }
    }

    @Override
    public void onHttpError(int errorCode) {
    }

    @Override
    protected void onFeedReady() {
    }

    @Override
    public StatEvent getListEvent() {
        // Built once from the home and tab events and then reused, so later changes to
        // detailSource do not reach it.
        if (this.listEvent == null) {
            AdStatEvent event = new AdStatEvent();
            event.combineEvent(new StatEvent[]{this.getHomeEvent(), this.getTabEvent(true)});
            this.listEvent = event;
        }

        return this.listEvent;
    }

    public StatEvent getHomeEvent() {
        // Built from detailSource on first use and cached.
        if (this.homeEvent == null) {
            SourceParamEvent event = new SourceParamEvent();
            event.combineJsonObjectV3(this.detailSource);
            this.homeEvent = event;
        }

        return this.homeEvent;
    }

    public StatEvent getTabEvent(boolean isMine) {
        // Each variant is created once and cached in its own field.
        if (isMine) {
            if (this.mineEvent == null) {
                CityViewEvent event = new CityViewEvent();
                event.mView = "click_home_page_list";
                event.mViewTab = "mine";
                this.mineEvent = event;
            }

            return this.mineEvent;
        } else {
            if (this.otherEvent == null) {
                SourceParamEvent event = new SourceParamEvent();
                event.mSource = "click_home_page_list";
                event.mSourceTab = "mine";
                this.otherEvent = event;
            }

            return this.otherEvent;
        }
    }

    @Override
    protected void updateEmptyView() {
        // Visibility follows mItems, and showEmptyView also checks the adapter count.
        if (this.mItems.isEmpty()) {
            this.showEmptyView();
        } else {
            this.hideEmptyView();
        }

    }

    @Override
    public void onListScrollStateChanged(RecyclerView view, int scrollState) {
        super.onListScrollStateChanged(view, scrollState);
        // The adapter hears only real changes in scroll state.
        if (this.scrollState != scrollState) {
            this.scrollState = scrollState;
            this.mAdapter.setScrollState(scrollState);
        }

        // A load-more is considered only when scrolling stops, nothing is loading and the list has
        // items.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE &&
                !this.mIsLoading &&
                !this.mItems.isEmpty()) {
            int itemCount = this.mLayoutManager.getItemCount();
            int firstVisible = FeedLayoutUtils.findFirstVisibleItemPosition(this.mLayoutManager);
            int lastVisible = FeedLayoutUtils.findLastVisibleItemPosition(this.mLayoutManager);
            int count = lastVisible - firstVisible + 1;
            // Loads the next page when more exist and the last visible row is within one of the
            // end. For example, itemCount 20 with rows 15 to 18 visible gives 15 + 4 + 1 = 20,
            // which is at least 20, so loading starts.
            if (this.mFeedState.hasMore && itemCount > 1 && itemCount <= firstVisible + count + 1) {
                this.refreshWithType(6);
                this.loadData();
            }
        }

    }

    @Override
    public void onListScrolled(RecyclerView view, int dx, int dy) {
        super.onListScrolled(view, dx, dy);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteActionEvent(MyPostsDeleteEvent event) {
        // One progress dialog is created on first use and reused for later deletes.
        if (this.deleteProgressDialog == null) {
            this.deleteProgressDialog = new ProgressDialog(this.getActivity());
        }

        long articleId;
        // An in-progress event shows the dialog. The final event dismisses it and shows the
        // outcome toast.
        if (event.inProgress) {
            this.deleteProgressDialog.setMessage(this.getContext().getString(R.string.delete));
            this.deleteProgressDialog.show();
        } else {
            this.deleteProgressDialog.dismiss();
            if (!event.success) {
                // A server message is preferred; without one a generic network error shows.
                if (!TextUtils.isEmpty(event.errorMessage)) {
                    ToastUtils.show(event.errorMessage, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.show(R.string.network_error, Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtils.show(R.string.opinion_article_delete_alert_success, Toast.LENGTH_SHORT);
            }

            // An id that is not a number is reported and ends handling.
            try {
                articleId = Long.valueOf(event.articleId).longValue();
            } catch (Exception e) {
                ErrorReporter.report(e);
                return;
            }

            this.deleteArticle(articleId);
        }

    }

    private void deleteArticle(long articleId) {
        if (articleId > 0L) {
            // Only positive ids are searched. The cell is found through the adapter by item id,
            // and a missing cell makes this a no-op.
            CellRef cell = this.mAdapter.findCellByItemId(articleId);
            if (cell != null) {
                long itemId = 0L;
                if (cell.article != null) {
                    itemId = cell.article.mItemId;
                    this.reportArticleDelete(cell.article);
                }

                // The cell is removed, the list redraws, and any list-change listener is told.
                this.mItems.remove(cell);
                this.reloadItems();
                if (this.listChangeListener != null) {
                    this.listChangeListener.onListChanged();
                }

                if (this.mItems.isEmpty()) {
                    this.showEmptyView();
                }

                // Reposts are matched by the deleted cell's own item id, which is 0 when the cell
                // has no article, and removeRepostsOf then does nothing.
                this.removeRepostsOf(itemId);
            }
        }
    }

    // Marks reposts of the deleted article as deleted.
    private void removeRepostsOf(long articleId) {
        // A repost that wraps an article is checked only against that article, because continue
        // skips the forum check. A forum repost is matched by forum id.
        if (articleId > 0L && this.mAdapter != null) {
            for (CellRef item : this.mItems) {
                if (item != null && item.article != null && item.article.isRepost()) {
                    if (item.article.mRepostArticle != null) {
                        if (item.article.mRepostArticle.mItemId == articleId) {
                            item.article.mRepostArticle.setDeleted(true);
                            this.mAdapter.updateCell(item);
                        }
                        continue;
                    }
                    if (item.article.mRepostForum != null && item.article.mRepostForum.getForumId() == articleId) {
                        item.article.mRepostForum.setDeleted(true);
                        this.mAdapter.updateCell(item);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserActionEvent(ExposureRecord event) {
        if (this.isAdded() && event != null) {
            CellRef cell = null;
            int pos = -1;
            // The loop does not stop at the first match, so the last matching row wins.
            Iterator iterator = this.mItems.iterator();

            while (iterator.hasNext()) {
                CellRef item = (CellRef) iterator.next();
                if (item != null && item.article != null && item.article.mItemId == event.getExposureEnd()) {
                    pos = this.mAdapter.toAdapterPosition(item);
                    cell = item;
                }
            }

            if (cell != null && pos >= 0) {
                Article article = cell.article;
                if (article == null) {
                    return;
                }

                // Only detail records carry the fields copied onto the article here. Every match
                // is then saved to ArticleCache.
                if (event instanceof ExposureRecord.ExposureDetailRecord) {
                    ExposureRecord.ExposureDetailRecord exposureDetailEvent = (ExposureRecord.ExposureDetailRecord) event;
                    article.mUserDigg = exposureDetailEvent.isPlaying();
                    article.mDiggCount = exposureDetailEvent.getPosition();
                    article.mBuryCount = exposureDetailEvent.getDuration();
                    article.mUserBury = exposureDetailEvent.isMuted();
                }

                ArticleCache.getInstance(this.mContext).saveArticleOp(article);
                // For exposed events, a row that is on screen is rebound at once. Off-screen rows
                // show the new values when they are next bound.
                if (this.mRecyclerView != null && event.isExposed()) {
                    RecyclerView.ViewHolder vh = this.mRecyclerView.findViewHolderForAdapterPosition(pos);
                    if (vh instanceof BaseFeedHolder.FeedItemViewHolder) {
                        BaseFeedHolder owner = ((BaseFeedHolder.FeedItemViewHolder) vh).getOwner();
                        if (owner instanceof ArticleFeedHolder) {
                            ((ArticleFeedHolder) owner).bindCell(cell);
                        }
                    }

                    return;
                }
            }

        }
    }

    @Override
    protected CategoryItem getCategoryItem() {
        // Created on first use with a fixed id and the "me" tab title. onCreate and loadData rely
        // on it existing.
        if (this.categoryItem == null) {
            this.categoryItem = new CategoryItem("486", this.getString(R.string.bottom_tab_me_title));
        }

        return this.categoryItem;
    }

    public RecyclerView getRecyclerView() {
        return this.mRecyclerView;
    }

    public void setLifecycleListener(PageLifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteEvent(ItemClickRecord event) {
        if (event != null) {
            // Only selected records delete. A non-numeric id is reported and ignored.
            if (event.isSelected()) {
                long articleId;
                try {
                    articleId = Long.valueOf(event.getItemId()).longValue();
                } catch (Exception e) {
                    ErrorReporter.report(e);
                    return;
                }

                this.deleteArticle(articleId);
            }
        }
    }

    private void reportArticleDelete(Article article) {
        if (article != null) {
            TopicEvent topicEvent = new TopicEvent();
            topicEvent.mGroupId = String.valueOf(article.mGroupId);
            topicEvent.mItemId = String.valueOf(article.mItemId);
            // The topic id falls back to "0" when there are no params or the stored value is
            // empty.
            String topicId = "0";
            if (this.eventParamHelper != null) {
                topicId = this.eventParamHelper.getString("topic_id");
            }

            topicEvent.mTopicId = String.valueOf(TextUtils.isEmpty(topicId) ? "0" : topicId);
            StatisticManager.sendEvent(topicEvent);
        }
    }

    public void scrollToTop() {
        // Does nothing with no list or no items.
        if (this.mRecyclerView != null && this.mItems != null && !this.mItems.isEmpty()) {
            this.mRecyclerView.smoothScrollToPosition(0);
        }

    }

    /** True when the list shows its first row at the top (or has no list yet). */
    public boolean isListAtTop() {
        return this.mRecyclerView == null || !this.mRecyclerView.canScrollVertically(-1);
    }

    private boolean isBlockedState() {
        // False until a profile is loaded. True when either block direction is set.
        if (this.profileHolder != null && this.profileHolder.getProfileInfo().getValue() != null) {
            ProfileInfoModel profileInfo = this.profileHolder.getProfileInfo().getValue();
            return profileInfo != null && (profileInfo.isBlockingProfile() || profileInfo.isBlockedByProfile());
        } else {
            return false;
        }
    }

    void updateRefreshEnabled(int state) {
        if (this.mSwipeRefreshLayout != null) {
            // Blocking always disables pull-to-refresh. Otherwise state 0 enables it and any other
            // state disables it and stops the spinner.
            if (this.isBlockedState()) {
                this.mSwipeRefreshLayout.setRefreshing(false);
                this.mSwipeRefreshLayout.setEnabled(false);
            } else {
                if (state == 0) {
                    this.mSwipeRefreshLayout.setEnabled(true);
                } else {
                    this.mSwipeRefreshLayout.setRefreshing(false);
                    this.mSwipeRefreshLayout.setEnabled(false);
                }

            }
        }
    }

    public void setListChangeListener(NativeProfilePostsFragment.OnListChangeListener listener) {
        this.listChangeListener = listener;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    protected void showEmptyView() {
        // Shows only when the adapter has no rows at all, so after mItems empties it must be
        // reloaded first. deleteArticle calls reloadItems before this.
        boolean show = this.mAdapter.getItemCount() <= 0;
        ViewUtils.setVisibility(this.emptyView, show ? View.VISIBLE : View.GONE);
    }

    protected void hideEmptyView() {
        ViewUtils.setVisibility(this.emptyView, View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUgcExitEvent(UgcNotificationIntentFactory.UgcTypeHolder holder) {
        // Skipped in the special region, and only video-link uploads refresh.
        if (!RegionChecker.isSpecialRegion()) {
            if (holder.ugcType == UgcType.VIDEO_LINK) {
                // Removing the pending runnable first folds quick repeats into one refresh. For
                // example, two events 200 ms apart give a single refresh 500 ms after the second.
                this.mRecyclerView.removeCallbacks(this.refreshRunnable);
                this.mRecyclerView.postDelayed(this.refreshRunnable, 500L);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUGCUpload(ProfileTabPlaceholder message) {
        if (message != null) {
            this.hideEmptyView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpinionUgcRepost(OpinionNavigator.PostDraft postDraft) {
        if (this.isAdded()) {
            if (postDraft != null && postDraft.getDraft() != null) {
                OpinionPostModels.OpinionPostRequest request = postDraft.getDraft();
                // A repost with positive parent ids increments the repost count of the first
                // matching row on screen and redraws only that cell.
                if (request.getParentGid() > 0L && request.getParentItemId() > 0L) {
                    // Bump the repost count of the first matching parent post.
                    for (CellRef cell : this.mItems) {
                        if (cell != null && cell.article != null
                                && cell.article.mGroupId == request.getParentGid()
                                && cell.article.mItemId == request.getParentItemId()) {
                            cell.article.mRepostCount++;
                            this.mAdapter.updateCell(cell);
                            break;
                        }
                    }
                }

                // Every valid draft, with or without a matching parent, also runs the owner-page
                // refresh steps.
                this.handleUgcDone(postDraft.getCreateTime(), postDraft.getUpdateTime());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpinionUgcPostArticle(OpinionNavigator.TimeSpan postArticle) {
        if (this.isAdded()) {
            if (postArticle != null) {
                this.handleUgcDone(postArticle.getStartTime(), postArticle.getEndTime());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpinionUgcPostMedia(OpinionNavigator.Interval postMedia) {
        if (this.isAdded()) {
            if (postMedia != null) {
                this.handleUgcDone(postMedia.getStartTime(), postMedia.getEndTime());
            }
        }
    }

    private void handleUgcDone(final long startTime, final long endTime) {
        // Other users' pages ignore these events.
        if (this.isSelf) {
            this.hideEmptyView();
            if (this.mRecyclerView != null) {
                // The scroll waits 250 ms so that rows inserted meanwhile are included.
                this.mRecyclerView.postDelayed(() -> {
                    this.scrollToTopDelayed();
                }, 250L);
            }

            // Only when both values are positive are they passed to reportUgcPost, which treats
            // them as group and item ids.
            if (endTime > 0L && startTime > 0L) {
                this.reportUgcPost(startTime, endTime);
            }

        }
    }

    void scrollToTopDelayed() {
        this.mRecyclerView.smoothScrollToPosition(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentClickEvent(CommentClickEvent commentClick) {
        // The returned dialog is kept so onVideoCommentCloseEvent can dismiss it later.
        this.commentDialog = CommentLauncher.showCommentDialog(this.mContext, this.mVideoPlayer, commentClick, this.mItems, this.getChildFragmentManager(), this.getClass().getSimpleName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentCloseEvent(VideoCommentCloseEvent commentCloseEvent) {
        CommentLauncher.dismissCommentDialog(this.getActivity(), this.mVideoPlayer, commentCloseEvent, this.mItems, this.getChildFragmentManager(), this.mRecyclerView, this.commentDialog, this.mAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpinionPostMedia(OpinionPostMediaEvent opinionPostMediaEvent) {
        // Starts a load with the current flags, so this is a refresh or a load-more depending on
        // state.
        this.loadData();
    }

    boolean handleBackPressed() {
        // The player may handle back itself. If not, a locked page pauses the video and still
        // returns false so the caller goes on with back.
        boolean backHandled = this.mVideoPlayer != null && this.mVideoPlayer.onBackPressed();
        if (!backHandled && this.isAccountLocked) {
            this.pauseVideoPlayer();
        }

        return backHandled;
    }

    private void pauseVideoPlayer() {
        Activity activity = this.getActivity();
        // Nothing to do without an activity or with a player in its initial state. A finishing
        // activity releases the player, and otherwise it is paused.
        if (activity != null && this.mVideoPlayer != null && !this.mVideoPlayer.isInitialState()) {
            if (activity.isFinishing()) {
                this.mVideoPlayer.release(true);
            } else {
                this.mVideoPlayer.onHostPause(this.getActivity());
            }

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment pauses playback. Showing it again does not resume it.
        if (hidden) {
            this.pauseVideoPlayer();
        }
    }

    /**
     * Must be called before block events and dialogs matter. A null view model is still stored,
     * which turns those features off. Observation follows this fragment's lifecycle.
     */
    void bindProfile(ProfileViewModel viewModel, BlockUserPresenter blockUserHelper) {
        if (viewModel != null) {
            viewModel.getProfileInfo().observe(this, this.profileObserver);
        }

        this.profileHolder = viewModel;
        this.blockUserHelper = blockUserHelper;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        if (this.loginListener != null) {
            AccountSession.getInstance().removeAccountListener(this.loginListener);
        }

    }

    @Override
    protected void showNotifyTip(int type, String tip, int resId, boolean isUpdate, long duration, boolean showNotify, int animId) {

    }

    @Override
    public void onItemCommentClick(CellRef data, View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.native_posts_fragment;
    }

    @Override
    public ArrayList<CellRef> getDataList() {
        // Returns null instead of the items.
        return null;
    }

    /**
     * Called after a post is removed from the list by deleteArticle.
     */
    public interface OnListChangeListener {
        void onListChanged();
    }
}
