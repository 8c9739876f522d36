/*
 * Shows a user's profile page: a header, a title bar driven by app bar scrolling, and a pager of
 * tabs built from the profile's top tabs. requestProfile loads the profile and publishes it to a
 * ProfileViewModel shared across the activity. profileObserver then fills socialUser and calls
 * bindProfile, which wires the presenters and builds the tabs. On the signed-in user's own profile
 * it also follows account changes, adds a notification tab, shows its badge and can switch to it.
 * Follow changes, post-count EventBus events and block actions patch the cached profile and
 * republish it with needsRefresh set, so the tabs are not rebuilt.
 */
package com.ss.android.application.app.nativeprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.network.utils.NetworkUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.ad.splash.utils.WeakHandler;
import com.google.android.material.appbar.AppBarLayout;
import com.ss.android.application.app.browser.BrowserFragment;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.app.mainpage.MyDrawerLayout;
import com.ss.android.application.app.mainpage.badge.BadgeData.BadgeInfo;
import com.ss.android.application.app.mainpage.badge.BadgeManager;
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher;
import com.ss.android.application.app.nativeprofile.event.ProfileRefreshEvent;
import com.ss.android.application.app.nativeprofile.tabs.BaseProfileTabFragment;
import com.ss.android.application.app.nativeprofile.tabs.PagerSlidingTabStrip;
import com.ss.android.application.app.nativeprofile.tabs.ProfileTabItem;
import com.ss.android.application.app.nativeprofile.view.NativeProfileHelper;
import com.ss.android.application.app.nativeprofile.view.NativeProfileHeaderViewOpt;
import com.ss.android.application.app.opinions.entrance.OpinionEntrance;
import com.ss.android.application.app.pageinfo.PageInfoProvider;
import com.ss.android.application.app.stats.events.CityViewEvent;
import com.ss.android.application.app.stats.events.SourceParamEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.detail.DetailConfig;
import com.ss.android.application.article.detail.DetailStatusView;
import com.ss.android.application.article.notification.epoxy.list.NotificationFragment;
import com.ss.android.application.article.opinion.OpinionNavigator;
import com.ss.android.application.article.subscribe.FollowManager;
import com.ss.android.application.community.blockuser.BlockUserCallback;
import com.ss.android.application.community.blockuser.BlockUserPresenter;
import com.ss.android.application.social.SocialAccountState;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.view.AccountChangeListener;
import com.ss.android.application.subscribe.BaseSubscribeManager;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.block.BuzzBlockManager;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.event.BaseStatisticEvent;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamUtils;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.nativeprofile.ProfileViewModel;
import com.ss.android.nativeprofile.TopTab;
import com.ss.android.uilib.base.JobOwner;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.base.SSViewPager;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.base.page.AbsFragment;
import com.ss.android.uilib.tablayout.SlidingTabLayout;
import com.ss.android.uilib.tablayout.listener.OnTabSelectListener;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.kit.string.StringUtils;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.Job;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to pager, drawer, account, follow and block callbacks and feeds them into one cached
 * profile and the header presenters; it must be attached to an AbsActivity, because onCreate casts
 * getActivity() to that type.
 */
public class NativeProfileFragment extends BaseProfileTabFragment
    implements ViewPager.OnPageChangeListener, WeakHandler.IHandler, DetailCallback, PageInfoProvider,
    MyDrawerLayout.SlideListener, DrawerSlideCallback, ProfileHost, DetailStatusView.StatusViewCallback,
    DetailConfig, BlockUserCallback, BaseSubscribeManager.SubscribeListener, JobOwner {
  /**
   * Maps the two built-in tab ids to localized titles. The titles are read once from application
   * resources when the class loads and are used only by defaultTabs and createNotificationTab.
   */
  private static final HashMap<String, String> TAB_TITLES = new HashMap<String, String>() {
    {
      put(
          "post",
          BaseApplication.getInstance()
              .getResources()
              .getString(R.string.profile_post));
      put(
          "notification",
          BaseApplication.getInstance()
              .getResources()
              .getString(R.string.bottom_tab_me_notifications));
    }
  };
  /**
   * Pager that holds the tab fragments. Several methods assume page 0 holds the posts fragment and
   * page 1 holds the notification fragment.
   */
  SSViewPager viewPager2;
  DetailStatusView detailStatusView;
  ProfileViewModel profileViewModel;
  SocialAccountState socialUser;
  // params
  long mediaId;
  long userId;
  private String logPb;
  boolean isOwnProfile;
  /**
   * Id of the tab to show, either "post" or "notification". It is set from the arguments, the
   * profile's post count, page selection and the public setters, and buildTabs and
   * switchToNotificationIfNeeded read it.
   */
  String currentTab;
  /**
   * Tabs in pager order after buildTabs has dropped tabs it cannot build and may have appended the
   * notification tab; index i here matches item i of tabAdapter.
   */
  private List<TopTab> topTabs;
  public BuzzBlockManager blockProvider;
  public BlockUserPresenter blockUserManager;
  private NativeProfileHeaderViewOpt headerView;
  private View dividerView;
  private View contentView;
  private View titleBarView;
  private SSTextView bannedTextView;
  private AppBarLayout appBarLayout;
  /**
   * Set by the in-place profile patches so the next bindProfile skips rebuilding the tabs; the
   * observer clears it again after each bind.
   */
  boolean needsRefresh = false;
  /**
   * Integer.MIN_VALUE widened to long marks the value as unset; it stays unset until onCreate,
   * onResume, requestProfile or the account listener stores a real id.
   */
  long cachedUserId = -2147483648L;
  // helpers
  private UserProfilePresenter profileController = new UserProfilePresenter();
  private ProfileTopBarPresenter scrollController = new ProfileTopBarPresenter();
  private FrameLayout detailStatusPage;
  private RecommendFollowPresenter profileHelper;
  private SSImageView fabView;
  private boolean firstResume = true;
  private Refreshable profileListener;
  private int topTabHeight;
  private int bottomTabHeight;
  /**
   * Index of the last selected tab, -1 before any selection; used to detect a move from tab 1 back
   * to tab 0.
   */
  int selectedTabIndex = -1;
  /**
   * Read from resources on first use; 0 means it has not been read yet.
   */
  private float titleBarHeight;
  private String recommendCardImprId;

  private AppBarLayout.OnOffsetChangedListener offsetListener =
      (appBarLayout, verticalOffset) -> updateScrollOffset(appBarLayout, verticalOffset);

  /**
   * Converts the app bar offset into a multiple of the title bar height for the top bar, then
   * passes the raw offset to the visible tab fragment. For example, a title bar of 48px and
   * verticalOffset -96 give 2.0.
   */
  private void updateScrollOffset(final AppBarLayout appBarLayout, final int verticalOffset) {
    if (getActivity() == null || scrollController == null) {
      return;
    }
    // A header that has not been laid out yet (height 0) maps to 1, which the next check rejects,
    // so nothing moves until the header has a real height.
    float offset = headerView.getHeight() == 0 ? 1 : headerView.getHeight();
    if (offset <= 1) {
      return;
    }
    if (titleBarHeight == 0 && getContext() != null) {
      titleBarHeight = getContext().getResources().getDimension(R.dimen.title_bar_height);
    }
    if (titleBarHeight > 0) {
      scrollController.onScrollOffset(-verticalOffset / titleBarHeight);
    }
    if (viewPager2 == null || tabAdapter == null) {
      return;
    }

    // Only pages 0 and 1 have scroll hooks; any other page gets the title bar update only.
    final int currentPage = viewPager2.getCurrentItem();
    switch (currentPage) {
      case 0:
        Fragment fragment = tabAdapter.getFragment(0);
        if (fragment instanceof NativeProfilePostsFragment) {
          ((NativeProfilePostsFragment) fragment).updateRefreshEnabled(verticalOffset);
        }
        break;
      case 1:
        Fragment notiFragment = tabAdapter.getFragment(1);
        if (notiFragment instanceof NotificationFragment) {
          ((NotificationFragment) notiFragment).onAppBarOffsetChanged(verticalOffset);
        }
        break;
    }
  }

  /**
   * Puts the header and top bar back in their default state; the profile observer calls it when
   * the own profile is shown after logout.
   */
  void resetScrollState() {
    headerView.resetToDefault();
    scrollController.refresh();
    Fragment fragment = tabAdapter.getFragment(0);
    if (fragment instanceof NativeProfilePostsFragment) {
      ((NativeProfilePostsFragment) fragment).isListAtTop();
    }
  }

  /**
   * Acts only for the own profile on a login event. When the session user differs from the last
   * known id, it hides the content behind the loader and puts the notification tab back in mode 0.
   * It leaves userId unchanged, so the next onResume sees the mismatch and reloads.
   */
  private final AccountChangeListener userStateListener =
      new AccountChangeListener() {
        @Override
        public void onAccountChanged(
            boolean login,
            int eventType,
            AccountInfo accountInfo) {
          if (!login || !isOwnProfile || !isAdded()) {
            return;
          }
          long activeUser = AccountSession.getInstance().getUserId();
          // Sets the baseline id the first time the listener runs. mediaId is used only when
          // userId itself holds the unset marker.
          if (cachedUserId == -2147483648L) {
            cachedUserId = userId;
          }
          if (cachedUserId == -2147483648L) {
            cachedUserId = mediaId;
          }
          // Reacts only to a real switch of account, not to a repeated login event for the same
          // user.
          if (activeUser != cachedUserId && AccountSession.getInstance().isLoggedIn()) {
            cachedUserId = activeUser;
            if (detailStatusView != null) {
              hideContent();
              showLoading();
            }

            if (viewPager2 != null && tabAdapter != null) {
              Fragment notFragment = tabAdapter.getFragment(1);
              if (notFragment instanceof NotificationFragment) {
                ((NotificationFragment) notFragment).setMode(0);
              }
            }
          }
        }
      };
  /**
   * Runs on each profile published to the view model, whether loaded from the network or patched
   * locally, and turns it into UI state.
   */
  private Observer<ProfileInfoModel> profileObserver =
      new Observer<ProfileInfoModel>() {
        @Override
        public void onChanged(@androidx.annotation.Nullable final ProfileInfoModel profile) {
          handleProfile(profile);
        }

        void handleProfile(final ProfileInfoModel profile) {
          // After logout the own-profile page only resets its scroll state and binds nothing.
          if (isOwnProfile && !AccountSession.getInstance().isLoggedIn()) {
            // reset UI after user logout.
            resetScrollState();
            return;
          }
          // Mirrors the loaded name and avatar into the session when the page belongs to the
          // signed-in user.
          if (isOwnProfile
              || ProfileEntryLauncher.isCurrentUser(profile.getUserId())) {
            AccountSession.getInstance().updateAvatarUrl(profile.getAvatarUrl(), false);
            AccountSession.getInstance().updateUserName(profile.getName(), false);
          }
          if (socialUser == null) {
            socialUser = new SocialAccountState();
          }
          // socialUser is created once and overwritten field by field on every profile, so
          // presenters holding it see the new values.
          socialUser.verified = profile.getIsFollowing();
          socialUser.bound = profile.getIsFollowed();
          socialUser.displayName = profile.getName();
          socialUser.accountId = profile.getAvatarUrl();
          socialUser.updateTime = profile.getUserId();
          socialUser.avatarUrl = profile.getDescription();

          // block user
          socialUser.enabled = profile.isEnable();
          socialUser.loggedIn = profile.isBlockedByProfile();
          socialUser.hidden = profile.isBlockingProfile();

          // On the own profile the opening tab depends on content: any post selects "post", zero
          // posts selects "notification".
          if (isOwnProfile) {
            // notification
            if (profile.getPostCount() > 0) {
              currentTab = "post";
            } else {
              currentTab = "notification";
            }
          }
          // bindProfile reads needsRefresh before it is cleared below, so a locally patched
          // profile skips the tab rebuild exactly once.
          bindProfile(profile, socialUser);

          needsRefresh = false;
        }
      };

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    if (getActivity() == null) {
      return;
    }
    // Whether this is the own profile is decided from the hosting activity, not from the ids in
    // the arguments.
    isOwnProfile =
        ProfileStateHelper.checker.isOwnProfilePage(getActivity())
            || ProfileStateHelper.checker.isOwnProfileTab(getActivity());
    Bundle args = getArguments();
    if (args != null) {
      mediaId = args.getLong("media_id", 0);
      userId = args.getLong("user_id", 0);
      // Tab precedence: "target_tab" (default "post") applies unless the tab is already
      // "notification"; "from_notification" then forces notification, and so does the own profile.
      // For example, target_tab "post" with from_notification true gives "notification".
      if (!TextUtils.equals(currentTab, "notification")) {
        currentTab = args.getString("target_tab", "post");
      }
      if (args.getBoolean("from_notification", false)) {
        currentTab = "notification";
      }
      if (isOwnProfile) {
        currentTab = "notification";
      }
      logPb = args.getString("log_pb", "");
      readRecommendCardImprId(args);
    }
    // The own profile ignores the ids in the arguments and uses the session user for all three
    // ids.
    if (this.isOwnProfile) {
      long activeUser = AccountSession.getInstance().getUserId();
      userId = activeUser;
      mediaId = activeUser;
      cachedUserId = activeUser;
    }
    AbsActivity activity = (AbsActivity) getActivity();
    if (activity != null) {
      EventParamHelper paramHelper = activity.getEventParamHelper();
      if (paramHelper != null) {
        paramHelper.put("unblock_page", "homepage");
      }
    }
    // One block presenter is shared by this fragment and the tab fragments, which receive it in
    // refreshTabFragment.
    blockUserManager = new BlockUserPresenter((AbsActivity) getActivity(), blockProvider);
    // The view model is scoped to the activity, so other fragments in the same activity see the
    // same profile LiveData. Observing with this fragment as owner ties the observer to its
    // lifecycle.
    this.profileViewModel =
        ViewModelProviders.of(getActivity()).get(ProfileViewModel.class);
    this.profileViewModel.getProfileInfo().observe(this, profileObserver);
    FollowManager.getInstance().addListener(this);
    // Removing first keeps a single registration if onCreate runs again on the same instance;
    // onDestroy removes it.
    AccountSession.getInstance().removeAccountListener(userStateListener);
    AccountSession.getInstance().addAccountListener(userStateListener);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Injection runs in onAttach so injected members are ready when onCreate builds the block
    // presenter.
    AndroidSupportInjection.inject(this);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    if (view != null) {
      bindViews(view);
    }
    // The guard prevents a second registration when the view is recreated for the same fragment;
    // onDestroyView unregisters.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    return view;
  }

  /**
   * Type is "own_profile" when userId belongs to the signed-in user and "other_profile" otherwise;
   * the id is returned as a decimal string and keys the opinion entrance.
   */
  public Pair<String, String> getProfileTypeAndId() {
    String profileType =
        ProfileEntryLauncher.isCurrentUser(userId) ? "own_profile" : "other_profile";
    return new Pair<String, String>(profileType, userId + "");
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.contentView = view;
    // Cached so buildTabs can place the pager between the top tab strip and the bottom tab bar.
    topTabHeight = (int) getResources().getDimension(R.dimen.top_tab_height);
    bottomTabHeight = (int) getResources().getDimension(R.dimen.bottom_tab_height);
    // tabAdapter must already exist at this point; the listener hands each newly created tab
    // fragment its dependencies.
    bindPageChangeListener();
  }

  /**
   * A profile counts as active when nobody is signed in or its user status is 1; any other status
   * hides the content and shows the banned text instead. The presenters are initialised, given the
   * block callbacks and bound on every call.
   */
  void bindProfile(ProfileInfoModel profile, SocialAccountState socialUser) {
    boolean isActive =
        AccountSession.getInstance().isLoggedIn()
            ? profile.getUserStatus() == 1
            : true;
    boolean isAuthorSelf = ProfileStateHelper.checker.isAuthorSelf(getActivity(), profile.getUserId());
    // The opinion floating button is bound only when the shown profile is the author's own.
    if (isAuthorSelf) {
      OpinionEntrance.INSTANCE.bindFab(
          fabView, getProfileTypeAndId().first, eventParamHelper);
    }
    if (isActive) {
      hideBannedText();
      showContent();
      UIUtils.setViewVisibility(titleBarView, View.VISIBLE);
      // Tabs are rebuilt only for profiles fetched from the network; locally patched profiles keep
      // the current tabs and pages.
      if (!needsRefresh) {
        onProfileLoaded(profile);
      }
      int profileType = ProfileStateHelper.checker.getProfileType(profile.getUserId(), getActivity());
      profileController.setEventParams(this.eventParamHelper);
      profileController.init(this, headerView);
      profileController.setBlockUserInfo(this);
      profileController.bindProfile(socialUser, profile, profileType);
      // The top bar gets this fragment as host and block callback, and the header presenter, so
      // its menu actions can reach both.
      scrollController.bindViews(titleBarView, getActivity(), isAuthorSelf, isOwnProfile);
      scrollController.setHost((ProfileHost) this);
      scrollController.setFollowStyle(profileHelper);
      scrollController.setBlockInfo((BlockUserCallback) this);
      scrollController.setProfilePresenter(profileController);
      scrollController.bindProfile(socialUser, eventParamHelper, profile, profileType);
      // Created once and reused for later binds, always bound to the current header view.
      if (profileHelper == null) {
        profileHelper = new RecommendFollowPresenter(getContext(), this.eventParamHelper);
      }
      profileHelper.bindHeaderView(headerView);
      profileHelper.onFollowStatusUpdated(socialUser);
      if (isAuthorSelf) {
        profileController.showSelfEntrance();
      }
    } else {
      hideContent();
      UIUtils.setViewVisibility(bannedTextView, View.VISIBLE);
    }
  }

  /**
   * Keeps the recommend card impression id, which onResume later sends as "impr_id"; it is added
   * to the shared event parameters only when present.
   */
  private void readRecommendCardImprId(Bundle args) {
    this.recommendCardImprId = args.getString("recommend_card_impr_id", "");
    if (!TextUtils.isEmpty(this.recommendCardImprId)) {
      this.eventParamHelper.put("recommend_card_impr_id", this.recommendCardImprId);
    }
  }

  /**
   * Looks up every view the fragment drives; the layout must contain all these ids, because the
   * status view and app bar are used without null checks.
   */
  private void bindViews(View view) {
    viewPager2 = (SSViewPager) view.findViewById(getViewPagerResId());
    this.tabLayout = (SlidingTabLayout) view.findViewById(getTabLayoutResId());
    titleBarView = view.findViewById(R.id.profile_detail_titlebar);
    appBarLayout = view.findViewById(R.id.profile_app_bar_layout);
    headerView = view.findViewById(R.id.native_profile_head_view);
    fabView = view.findViewById(R.id.fab);
    dividerView = view.findViewById(R.id.divider_below_viewpager_tab_scripts);
    bannedTextView = view.findViewById(R.id.banned_text);
    detailStatusPage = view.findViewById(R.id.detail_status_page);
    // The loading view sits inside the status page, so both are toggled together by showLoading
    // and hideLoading.
    detailStatusView = (DetailStatusView) detailStatusPage.findViewById(R.id.loading_view);
    detailStatusView.setStatusViewCallback(this);
    detailStatusView.reset();
    appBarLayout.addOnOffsetChangedListener(offsetListener);
    viewPager2.addOnPageChangeListener(this);
  }

  private void setTabsVisible(boolean visible) {
    UIUtils.setViewVisibility(tabLayout, visible ? View.VISIBLE : View.GONE);
    UIUtils.setViewVisibility(dividerView, visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Tab fragments are created lazily by the adapter, so dependencies are handed over when each one
   * is created rather than when the tabs are built.
   */
  private void bindPageChangeListener() {
    tabAdapter.setOnFragmentCreatedListener(position -> refreshTabFragment(position));
  }

  /**
   * Gives the posts fragment the shared view model and block presenter, and the notification
   * fragment the block presenter; other fragment kinds get nothing.
   */
  private void refreshTabFragment(int position) {
    if (tabAdapter == null) {
      return;
    }
    Fragment fragment = tabAdapter.getFragment(position);
    if (fragment instanceof NativeProfilePostsFragment) {
      ((NativeProfilePostsFragment) fragment).bindProfile(this.profileViewModel, blockUserManager);
    } else if (fragment instanceof NotificationFragment) {
      ((NotificationFragment) fragment).setBlockUserPresenter(blockUserManager);
    }
  }

  /**
   * Re-checks ownership, because the hosting activity can make this the own profile after
   * onCreate. It reloads and logs a profile-enter event on the first resume and whenever the
   * signed-in user differs from userId. It tries to switch to the notification tab on every
   * resume.
   */
  @Override
  public void onResume() {
    super.onResume();
    boolean isInitOrUpdate = false;

    isOwnProfile =
        isOwnProfile
            || ProfileStateHelper.checker.isOwnProfilePage(getActivity())
            || ProfileStateHelper.checker.isOwnProfileTab(getActivity());
    if (isOwnProfile) {
      long activeUser = AccountSession.getInstance().getUserId();
      if (activeUser != this.userId && AccountSession.getInstance().isLoggedIn()) {
        userId = activeUser;
        mediaId = activeUser;
        cachedUserId = activeUser;
        isInitOrUpdate = true;
      }
    }

    if (firstResume || isInitOrUpdate) {
      firstResume = false;
      refreshProfile();
      PageEvents.ProfileEnterEvent pageEvent = new PageEvents.ProfileEnterEvent();
      // Owner is "me" for the own profile or when userId is the signed-in user, otherwise "other".
      pageEvent.mOwner =
          (isOwnProfile || ProfileEntryLauncher.isCurrentUser(userId))
              ? "me"
              : "other";
      pageEvent.mToUserID = userId;
      Map<String, Object> extras = null;
      // Extras are sent only for entries from a recommend card. media_id falls back to userId when
      // neither the field nor logPb gives one, for example mediaId 0 with an empty logPb.
      if (!TextUtils.isEmpty(recommendCardImprId)) {
        extras = new LinkedHashMap<>(1);
        extras.put("impr_id", recommendCardImprId);
        String mediaId = getMediaIdString();
        if (!TextUtils.isEmpty(mediaId)) {
          extras.put("media_id", mediaId);
        } else {
          extras.put("media_id", userId);
        }
      }
      pageEvent.combineMapV3(EventParamUtils.getCommonParams(eventParamHelper, null));
      pageEvent.combineMapV3(EventParamUtils.getCommonParams(eventParamHelper, null));
      pageEvent.combineJsonObjectV3(logPb);
      reportEvent(pageEvent, extras, null);
    }
    // Runs even without a reload, so a notification flag set while paused takes effect on return.
    switchToNotificationIfNeeded();
  }

  /**
   * Switches only when it is the own profile, the wanted tab is notification, the pager is still
   * on page 0 and at least two tabs exist.
   */
  private void switchToNotificationIfNeeded() {
    if (isOwnProfile
        && TextUtils.equals(currentTab, "notification")
        && viewPager2 != null
        && (viewPager2.getCurrentItem() == 0)
        && topTabs != null
        && topTabs.size() > 1) {
      selectTabById("notification");
      showNotificationTab();
    }
  }

  /**
   * Prefers the numeric mediaId; otherwise reads "media_id" from the logPb JSON, where optString
   * gives an empty string if the key is missing. It returns null when logPb is empty or cannot be
   * parsed.
   */
  private String getMediaIdString() {
    if (mediaId != 0) {
      return String.valueOf(mediaId);
    }
    if (!TextUtils.isEmpty(logPb)) {
      try {
        JSONObject json = new JSONObject(logPb);
        return json.optString("media_id");
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Shows the loader before requesting; the loader is hidden only when a profile arrives, while a
   * failure switches the status view to its error state.
   */
  private void refreshProfile() {
    showLoading();
    requestProfile();
  }

  /**
   * With no network it shows the error view and a toast and does not request. Otherwise the own
   * profile refreshes its ids from the session, and the loaded profile is published to the view
   * model, whose observer binds it.
   */
  private void requestProfile() {
    if (!NetworkUtils.isNetworkAvailable(getContext())) {
      detailStatusView.showError();
      ToastUtils.show(getResources().getString(R.string.ss_error_no_connections), Toast.LENGTH_SHORT);
      return;
    }
    if (isOwnProfile && AccountSession.getInstance().isLoggedIn()) {
      long activeUser = AccountSession.getInstance().getUserId();
      this.userId = activeUser;
      this.mediaId = activeUser;
      this.cachedUserId = activeUser;
    }
    NativeProfileHelper.loadProfile(getContext(), userId, mediaId)
        .subscribe(
            new rx.Subscriber() {
              @Override
              public void onCompleted() {}

              @Override
              public void onError(Throwable throwable) {
                if (throwable != null) {
                  throwable.printStackTrace();
                }
                if (getActivity() == null) {
                  return;
                }
                detailStatusView.showError();
              }

              @Override
              public void onNext(Object o) {
                handleProfile((ProfileInfoModel) o);
              }

              void handleProfile(final ProfileInfoModel profile) {
                hideLoading();
                // Every loaded profile is marked enabled before publishing, and the observer
                // copies that flag into socialUser.enabled.
                profile.setEnable(true);
                profileViewModel.setProfileInfo(profile);
              }
            });
  }

  /**
   * The logPb parameter shadows the field; onResume passes null here because it has already merged
   * the field's JSON into the event.
   */
  private void reportEvent(BaseStatisticEvent event, Map<String, Object> extras, String logPb) {
    event.combineMapV3(extras);
    event.combineJsonObjectV3(logPb);
    StatisticManager.onEvent(getContext(), event);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  private void onProfileLoaded(ProfileInfoModel profile) {
    buildTabs(profile);
  }

  /**
   * Builds tab items from the server tabs, falling back to a single post tab when the list is
   * empty, and drops tabs createTabItem rejects. For example, [post, web tab with empty title]
   * becomes [post]. Only the own profile gets the notification tab, pager margins, a tab selection
   * listener, an initial selection and badge observation; the tab strip is shown only there.
   */
  private void buildTabs(ProfileInfoModel profile) {
    topTabs = profile.getTopTabs();
    if (topTabs.size() <= 0) {
      topTabs = defaultTabs();
    }
    ArrayList<String> tabTitles = new ArrayList<>();
    List<ProfileTabItem> tabItems = new ArrayList<>();
    for (int index = 0; index < topTabs.size(); index++) {
      TopTab topTab = topTabs.get(index);
      ProfileTabItem tabItem = createTabItem(topTab, profile);
      if (tabItem != null) {
        tabItems.add(tabItem);
        tabTitles.add(topTab.getShowName());
      } else {
        // Stepping the index back makes the loop check the element that shifted into the removed
        // slot.
        topTabs.remove(index);
        index--;
      }
    }
    // Leaves room for the bottom tab bar that the own-profile page sits above.
    if (isOwnProfile && viewPager2.getLayoutParams() instanceof FrameLayout.LayoutParams) {
      ((FrameLayout.LayoutParams) viewPager2.getLayoutParams()).bottomMargin = bottomTabHeight;
    }
    if (isOwnProfile) {
      // notification
      boolean notExist = true;
      for (TopTab tab : topTabs) {
        if (tab != null) {
          if (TextUtils.equals(tab.getId(), "notification")) {
            notExist = false;
          }
        }
      }
      // The notification tab is appended last, so behind a single post tab it lands at index 1,
      // where the rest of the class expects it.
      if (notExist) {
        TopTab tab = createNotificationTab();
        topTabs.add(tab);
        ProfileTabItem tabItem = createTabItem(tab, profile);
        if (tabItem != null) {
          tabItems.add(tabItem);
          tabTitles.add(tab.getShowName());
        }
      }
      tabAdapter.setTabItems(tabItems);
      tabLayout.setViewPager(viewPager2, tabTitles);
      tabLayout.setOnTabSelectListener(
          new OnTabSelectListener() {
            @Override
            public void onTabSelected(int position) {
              // Moving from the notification tab back to posts marks the notification scene as
              // read.
              if (position == 0 && selectedTabIndex == 1) {
                updateNoticeScene(true);
              }
              selectedTabIndex = position;
            }

            @Override
            public void onTabReselected(int position) {
              switch (position) {
                case 0:
                  Fragment postsFragment = tabAdapter.getFragment(0);
                  if (postsFragment instanceof NativeProfilePostsFragment) {
                    ((NativeProfilePostsFragment) postsFragment).refreshList();
                  }
                  break;
                case 1:
                  Fragment fragment = tabAdapter.getFragment(1);
                  if (fragment instanceof NotificationFragment) {
                    ((NotificationFragment) fragment).setMode(1);
                  }
                  BadgeManager.getInstance()
                      .setBadgeRead(getActivity(), 0, "scene_noti_item", true, true);
                  break;
              }
              selectedTabIndex = position;
            }
          });
      // An empty or unknown currentTab gives -1, and with selectDefault false selectTab then falls
      // back to the post tab.
      int targetIndex = findTabIndex(currentTab);
      selectTab(false, targetIndex);
      if (viewPager2.getLayoutParams() instanceof FrameLayout.LayoutParams) {
        ((FrameLayout.LayoutParams) viewPager2.getLayoutParams()).topMargin = topTabHeight;
      }
      observeBadges();
    } else {
      tabAdapter.setTabItems(tabItems);
    }
    setTabsVisible(isOwnProfile);
  }

  /**
   * Fallback when the server sends no tabs: a single post tab marked as default.
   */
  private List<TopTab> defaultTabs() {
    List<TopTab> tabs = new ArrayList<>();
    TopTab postTab = new TopTab();
    postTab.setId("post");
    postTab.setShowName(TAB_TITLES.get("post"));
    postTab.setIsDefault(true);
    tabs.add(postTab);
    return tabs;
  }

  private TopTab createNotificationTab() {
    TopTab tab = new TopTab();
    tab.setId("notification");
    tab.setShowName(TAB_TITLES.get("notification"));
    tab.setIsDefault(false);
    return tab;
  }

  /**
   * Returns the first index whose tab id equals topTabId, or -1 when the id is empty or absent.
   */
  private int findTabIndex(String topTabId) {
    if (StringUtils.isEmpty(topTabId)) {
      return -1;
    }
    for (int index = 0; index < topTabs.size(); index++) {
      TopTab tab = topTabs.get(index);
      if (tab != null && TextUtils.equals(tab.getId(), topTabId)) {
        return index;
      }
    }
    return -1;
  }

  /**
   * @param selectDefault select the default tab when no target tab has found
   */
  private void selectTab(boolean selectDefault, int targetTabIndex) {
    // A valid index is used as given. An out-of-range index with selectDefault true picks the last
    // tab flagged default, and otherwise the post tab's index. For example, [post(default),
    // notification] with target -1 and selectDefault true selects 0.
    if (topTabs == null || topTabs.isEmpty()) {
      return;
    }
    boolean isDefault = false;
    if (targetTabIndex >= topTabs.size() || targetTabIndex < 0) {
      // not selected
      isDefault = false;
      // select the default tab if needed
      if (selectDefault) {
        for (int index = 0; index < topTabs.size(); index++) {
          TopTab tab = topTabs.get(index);
          if (tab.getIsDefault()) {
            isDefault = true;
            targetTabIndex = index;
          }
        }
      }
    } else {
      // need to select the target tab
      isDefault = false;
    }
    int selectPos = 0;
    // isDefault is true only when a default tab was found above.
    if (isDefault || targetTabIndex < topTabs.size() && targetTabIndex >= 0) {
      selectPos = targetTabIndex;
    } else {
      selectPos = findTabIndex("post");
    }
    selectTab(selectPos, null);
  }

  @Override
  public Fragment getFragment() {
    return this;
  }

  /** The menu is the me tab's drawer, when the profile sits in the me tab. */
  @Override
  public void openMenu() {
    // Does nothing when the fragment is detached or the activity has no drawer of that type.
    View drawer = getActivity() == null ? null : getActivity().findViewById(R.id.bottom_me_tab_drawer_layout);
    if (drawer instanceof MyDrawerLayout) {
      ((MyDrawerLayout) drawer).openDrawer(android.view.Gravity.START);
    }
  }

  @Override
  public void selectTabById(String tabId) {
    if (StringUtils.isEmpty(tabId)) {
      return;
    }
    selectTab(true, findTabIndex(tabId));
  }

  /**
   * Returns null for a null tab, a detached fragment or an empty title, and buildTabs then drops
   * the tab. Each fragment gets the entry position plus category, data and ext_json copied from
   * this fragment's arguments; these stay null when there are no arguments.
   */
  private ProfileTabItem createTabItem(TopTab topTab, ProfileInfoModel profile) {
    if (topTab == null
        || getActivity() == null
        || TextUtils.isEmpty(topTab.getShowName())) {
      return null;
    }
    ProfileTabItem tabItem = null;
    String category = null;
    String data = null;
    String extraJson = null;
    Bundle extra = getArguments();
    if (extra != null) {
      category = extra.getString("category", "72");
      data = extra.getString("data", "");
      extraJson = extra.getString("ext_json", "");
    }

    Bundle args = new Bundle();
    args.putString("enter_profile_position", "home_page_list");
    args.putString("category", category);
    args.putString("data", data);
    args.putString("ext_json", extraJson);
    // Shared descriptor, holding the tab id and title, for whichever fragment class the switch
    // picks.
    PagerSlidingTabStrip.Tab ProfileTabItem = new PagerSlidingTabStrip.Tab(topTab.getId(), topTab.getShowName());

    switch (topTab.getId()) {
      case "post":
        // Whose posts to list: the session user on the own profile, else userId, else mediaId,
        // else the profile's user id, else an empty string. For example, userId 0 and mediaId 42
        // give "42".
        String categoryParameter = "";
        if (isOwnProfile) {
          categoryParameter = String.valueOf(AccountSession.getInstance().getUserId());
        } else if (userId > 0) {
          categoryParameter = String.valueOf(userId);
        } else if (mediaId > 0) {
          categoryParameter = String.valueOf(mediaId);
        } else if (profile != null) {
          categoryParameter = String.valueOf(profile.getUserId());
        }
        args.putString("category_parameter", categoryParameter);
        // The posts tab is treated as the user's own when this is the own profile or userId is the
        // signed-in user.
        args.putBoolean(
            "is_self",
            !isOwnProfile && !ProfileEntryLauncher.isCurrentUser(userId)
                ? false
                : true);
        tabItem =
            new ProfileTabItem(
                ProfileTabItem, NativeProfilePostsFragment.class, args);
        break;
      case "notification":
        tabItem =
            new ProfileTabItem(
                ProfileTabItem, NotificationFragment.class, args);
        break;
      // Any other tab id opens a browser fragment on the tab's URL.
      default:
        args.putString("bundle_url", topTab.getUrl());
        args.putBoolean("bundle_user_webview_title", false);
        args.putBoolean("allows_custom_fragment", true);
        tabItem =
            new ProfileTabItem(
                ProfileTabItem, BrowserFragment.class, args);
        break;
    }
    return tabItem;
  }

  @Override
  public List<ProfileTabItem> getTabItems() {
    return Collections.emptyList();
  }

  /**
   * Undoes the registrations tied to the view: EventBus, the header presenter and the opinion
   * entrance for this profile.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if (profileController != null) {
      profileController.releaseHeader();
    }
    OpinionEntrance.INSTANCE.removeEntrance(
        getProfileTypeAndId().first, getProfileTypeAndId().second);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  /**
   * Ignores positions beyond the known tabs. Position 0 maps to "post" and any other position to
   * "notification", which matches the own-profile tab layout.
   */
  @Override
  public void onPageSelected(int position) {
    if (topTabs == null || position >= topTabs.size()) {
      return;
    }
    reportTabEvent(position);
    if (position == 0 && selectedTabIndex == 1) {
      updateNoticeScene(true);
    }
    currentTab = position == 0 ? "post" : "notification";
    selectedTabIndex = position;
  }

  @Override
  public void onPageScrollStateChanged(int state) {}

  /**
   * Only positions 0 and 1 fill the event; any other position still sends it with those fields
   * unset.
   */
  void reportTabEvent(int selectPos) {
    PageEvents.ProfileTabClickEvent event = new PageEvents.ProfileTabClickEvent();
    if (selectPos == 0) {
      event.enter_method = "click";
      event.tab_name = "post";
    } else if (selectPos == 1) {
      event.enter_method = "click";
      event.tab_name = "notification";
    }
    StatisticManager.onEvent(getContext(), event);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.native_profile_fragment;
  }

  @Override
  public void handleMsg(Message msg) {
    if (!isAlive()) {
      return;
    }
    int what = msg.what;
  }

  /**
   * Adds this page's source and enter parameters plus the caller's params before sending.
   */
  @Override
  public void onEvent(StatisticEvent event, Article article, Map<String, Object> params) {
    event.combineEvent(getSourceParam());
    event.combineEvent(getEventParam(true));
    event.combineMapV3(params);
    StatisticManager.onEvent(getContext(), event);
  }

  /**
   * Asks both the header presenter and the posts fragment, and returns true if either consumed the
   * press.
   */
  @Override
  public boolean onBackPressed() {
    boolean result = false;
    if (profileController != null && profileController.onBackPressed()) {
      result = true;
    }
    Fragment fragment = tabAdapter.getFragment(0);
    if (fragment instanceof NativeProfilePostsFragment) {
      if (((NativeProfilePostsFragment) fragment).handleBackPressed() || result) {
        result = true;
      } else {
        result = false;
      }
    }
    return result;
  }

  @Override
  protected int getViewPagerResId() {
    return R.id.view_pager;
  }

  @Override
  protected int getTabLayoutResId() {
    return R.id.tabs;
  }

  /**
   * Hides the header, title bar, app bar and pager together; the status page is handled
   * separately.
   */
  void hideContent() {
    UIUtils.setViewVisibility(headerView, View.GONE);
    UIUtils.setViewVisibility(titleBarView, View.GONE);
    UIUtils.setViewVisibility(appBarLayout, View.GONE);
    UIUtils.setViewVisibility(viewPager2, View.GONE);
  }

  private void showContent() {
    UIUtils.setViewVisibility(headerView, View.VISIBLE);
    UIUtils.setViewVisibility(titleBarView, View.VISIBLE);
    UIUtils.setViewVisibility(appBarLayout, View.VISIBLE);
    UIUtils.setViewVisibility(viewPager2, View.VISIBLE);
  }

  private void hideBannedText() {
    UIUtils.setViewVisibility(bannedTextView, View.GONE);
  }

  /**
   * The header is hidden while loading and shown again only by hideLoading.
   */
  void showLoading() {
    UIUtils.setViewVisibility(detailStatusPage, View.VISIBLE);
    UIUtils.setViewVisibility(detailStatusView, View.VISIBLE);
    if (detailStatusView != null) {
      detailStatusView.showLoading();
    }
    UIUtils.setViewVisibility(headerView, View.GONE);
  }

  void hideLoading() {
    UIUtils.setViewVisibility(detailStatusPage, View.GONE);
    UIUtils.setViewVisibility(detailStatusView, View.GONE);
    UIUtils.setViewVisibility(headerView, View.VISIBLE);
  }

  @Override
  public void onRetryClicked() {
    refreshProfile();
  }

  /**
   * Under request 123, result 111 closes the activity and results 112 or 122 reload the profile
   * without showing the loader.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 123) {
      if (resultCode == 111) {
        getActivity().finish();
      } else if (resultCode == 112 || resultCode == 122) {
        requestProfile();
      }
    }
  }

  @Override
  public DetailCallback getCoreProvider() {
    return this;
  }

  @Override
  public void onCategorySelected(CategoryItem categoryItem, int selected) {}

  /**
   * An index of -1 counts as a removed post and any other index as an added one.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onOpinionPostCountChange(OpinionNavigator.Slot message) {
    if (message == null) {
      return;
    }
    updatePostCount(message.getIndex() == -1);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onOpinionPostArticle(OpinionNavigator.TimeSpan msg) {
    updatePostCount(false);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onOpinionPostMedia(OpinionNavigator.Interval msg) {
    updatePostCount(false);
  }

  /**
   * A refresh event reloads the whole profile with the loader shown.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onOpinionPostMedia(ProfileRefreshEvent msg) {
    refreshProfile();
  }

  /**
   * Adjusts the cached post count by one, only for the signed-in or unset user, and clamps at
   * zero: a count of 0 with a removal stays 0. The patched profile is republished without
   * rebuilding tabs.
   */
  private void updatePostCount(boolean didRemove) {
    if (getActivity() == null || this.profileViewModel == null) {
      return;
    }
    ProfileInfoModel profile = this.profileViewModel.getProfileInfo().getValue();
    if (profile == null
        || !ProfileEntryLauncher.isCurrentUserOrUnset(profile.getUserId())) {
      return;
    }
    int postCount = profile.getPostCount() + (didRemove ? -1 : 1);
    postCount = postCount >= 0 ? postCount : 0;
    profile.setPostCount(postCount);
    needsRefresh = true;
    this.profileViewModel.setProfileInfo(profile);
  }

  /**
   * Tags statistics as coming from the Me tab of the home page.
   */
  @Override
  public StatEvent getSourceParam() {
    SourceParamEvent sourceParamEvent = new SourceParamEvent();
    sourceParamEvent.mSource = "HomePage";
    sourceParamEvent.mSourceTab = "Me";
    return sourceParamEvent;
  }

  @Override
  public int getPageType() {
    return 3;
  }

  /**
   * Enter events carry a view name and all other events a source, both "HomePage".
   */
  @Override
  public StatEvent getEventParam(boolean isEnterEvent) {
    if (isEnterEvent) {
      CityViewEvent event = new CityViewEvent();
      event.mView = "HomePage";
      return event;
    } else {
      SourceParamEvent sourceParamEvent = new SourceParamEvent();
      sourceParamEvent.mSource = "HomePage";
      return sourceParamEvent;
    }
  }

  @Override
  public AbsFragment getPageDelegate() {
    return this;
  }

  /**
   * The userId parameter is the followed user and shadows the field. On the own profile any follow
   * change moves the followings count. On another profile only a real state change for that user
   * moves its followers count: for example, 10 followers, follow true and isFollowing false give
   * 11 and set isFollowing.
   */
  @Override
  public void onSubscribeChanged(long userId, boolean follow) {
    if (getActivity() == null || this.profileViewModel == null) {
      return;
    }
    ProfileInfoModel profile = this.profileViewModel.getProfileInfo().getValue();
    if (profile == null) {
      return;
    }
    long targetUserId = profile.getUserId();
    if (ProfileEntryLauncher.isCurrentUserOrUnset(targetUserId)) {
      long followingsCount = profile.getFollowingsCount();
      if (follow) {
        followingsCount++;
      } else {
        followingsCount--;
      }
      profile.setFollowingsCount(followingsCount);
    } else if (userId == targetUserId && follow != profile.getIsFollowing()) { // counts move only on a change of follow state
      long followersCount = profile.getFollowersCount();
      if (follow) {
        followersCount++;
      } else {
        followersCount--;
      }
      profile.setFollowersCount(followersCount);
      profile.setIsFollowing(follow);
    } else {
      return;
    }
    needsRefresh = true;
    this.profileViewModel.setProfileInfo(profile);
  }

  /**
   * Closes any open block dialog when a subscription changes.
   */
  @Override
  public void onSubscribeUpdated(long categoryId, boolean subscribed) {
    if (blockUserManager != null) {
      blockUserManager.dismissDialog();
    }
  }

  /**
   * Once the view is valid, refreshes the top bar's block state and the header label for the given
   * user.
   */
  @Override
  public void onBlockRequest(boolean islock, String userName, long userId) {
    if (!isViewValid()) {
      return;
    }
    if (scrollController != null) {
      scrollController.refreshBlockState();
    }
    if (profileController != null) {
      profileController.updateHeaderLabel(islock, userName, userId);
    }
  }

  /**
   * Forwards the block or unblock to the shared presenter only while the view is valid.
   */
  @Override
  public void changeBlockState(boolean islock, String userName, long userId) {
    if (this.blockUserManager != null && isViewValid()) {
      blockUserManager.performBlock(islock, userName, userId);
    }
  }

  /**
   * Badge channel 0 is observed with this fragment as lifecycle owner; buildTabs calls it each
   * time the own-profile tabs are built.
   */
  @Override
  public void observeBadges() {
    BadgeManager.getInstance()
        .observe(0, this, badgeInfo -> onBadgeUpdated(badgeInfo));
  }

  @Override
  public void notifyListenerReady() {
    if (profileListener != null) {
      profileListener.refresh();
    }
  }

  /**
   * An empty count clears the badge. A positive number sets the notification tab to mode 1 as well
   * as showing the count. A non-numeric count is reported and the badge is left unchanged.
   */
  private void onBadgeUpdated(BadgeInfo badgeInfo) {
    if (badgeInfo == null || getContext() == null) {
      return;
    }
    if (TextUtils.isEmpty(badgeInfo.count)) {
      setNotificationBadge(0);
      return;
    }
    try {
      int notificationNum = Integer.valueOf(badgeInfo.count);
      if (notificationNum > 0) {
        showNotificationTab();
      }
      setNotificationBadge(notificationNum);
    } catch (Exception e) {
      ErrorReporter.reportException(e);
    }
  }

  /**
   * Before the pager or adapter exists it only records the wanted tab. Afterwards it sets the
   * notification fragment to mode 1 without changing the pager's page.
   */
  private void showNotificationTab() {
    if (viewPager2 == null || tabAdapter == null) {
      currentTab = "notification";
    } else {
      Fragment notificationFragment = tabAdapter.getFragment(1);
      if (notificationFragment instanceof NotificationFragment) {
        ((NotificationFragment) notificationFragment).setMode(1);
      }
    }
  }

  public void setProfileListener(Refreshable listener) {
    this.profileListener = listener;
  }

  /**
   * Shifts the content with the drawer: a 300px drawer at offset 0.5 moves it 150px.
   */
  @Override
  public void onDrawerSlide(View drawerView, float slideOffset) {
    if (drawerView == null || contentView == null) {
      return;
    }
    contentView.setTranslationX(drawerView.getMeasuredWidth() * slideOffset);
  }

  @Override
  public boolean isDrawerSlideAllowed(float touchY2) {
    return viewPager2 != null
        && (viewPager2.getCurrentItem() == 0 || touchY2 < viewPager2.getTop());
  }

  /**
   * Only sets the notification flag; passing false leaves the current tab as it is.
   */
  public void setNotificationTabFlag(
      boolean shouldSelectNotificationTab) {
    if (shouldSelectNotificationTab) {
      this.currentTab = "notification";
    }
  }

  /**
   * Always records "post", but selects it and scrolls the posts list to top only when the tab
   * strip and at least two tabs exist.
   */
  public void resetToPostTab() {
    this.currentTab = "post";
    if (tabLayout == null || topTabs == null || topTabs.size() <= 1) {
      return;
    }
    selectTabById(currentTab);

    if (tabAdapter != null) {
      Fragment fragment = tabAdapter.getFragment(0);
      if (fragment instanceof NativeProfilePostsFragment) {
        ((NativeProfilePostsFragment) fragment).scrollToTopDelayed();
      }
    }
  }

  /**
   * Any positive scale makes the header collapsible; zero or a negative value does not.
   */
  public void setHeaderCollapsible(int scale) {
    if (scrollController != null) {
      scrollController.setCollapsible(scale > 0);
    }
  }

  /**
   * Also shows or hides the top bar menu to match, when the top bar presenter exists.
   */
  public void setOwnProfile(boolean isMe) {
    this.isOwnProfile = isMe;
    if (scrollController != null) {
      scrollController.setShowMenu(isMe);
    }
  }

  /**
   * Passes visibility changes on to the posts fragment.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (tabAdapter != null) {
      Fragment fragment = tabAdapter.getFragment(0);
      if (fragment instanceof NativeProfilePostsFragment) {
        fragment.onHiddenChanged(hidden);
      }
    }
  }

  /**
   * Removes the follow and account listeners that onCreate registered.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    FollowManager.getInstance().removeListener(this);
    if (userStateListener != null) {
      AccountSession.getInstance().removeAccountListener(userStateListener);
    }
  }

  /**
   * Marks the notification scene of badge channel 0 as read; the last argument comes from the
   * caller.
   */
  void updateNoticeScene(boolean isNotice) {
    BadgeManager.getInstance().setBadgeRead(BaseApplication.getInstance(), 0, "scene_noti_item", true, isNotice);
  }

  /**
   * A read notification scene forces the count to 0, so the badge on tab 1 shows only for unread
   * notifications.
   */
  private void setNotificationBadge(int badgeNum) {
    if (getContext() == null) {
      return;
    }
    boolean isNoticeSceneRead = BadgeManager.getInstance().isRead(BaseApplication.getInstance(), 0, "scene_noti_item");
    if (isNoticeSceneRead) {
      badgeNum = 0;
    }
    boolean showBadge = badgeNum > 0;
    if (showBadge) {
      tabLayout.getMsgView(1).setBackgroundColor(
          ContextCompat.getColor(getContext(), R.color.C8_test));
      tabLayout.showMsg(1, badgeNum);
    } else {
      tabLayout.hideMsg(1);
    }
  }

  @Override
  public Job getJob2() {
    return null;
  }
}
