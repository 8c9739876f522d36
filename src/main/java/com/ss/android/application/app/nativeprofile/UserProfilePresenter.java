/*
 * Drives the profile header: binds the profile model to header views, keeps the follow button and
 * counts in step with follow changes, and routes header clicks by view id. init must run first
 * with a host whose fragment has an activity; otherwise it returns before storing anything.
 * bindProfile stores the model, creates or updates the ProfileActionHelper used for events,
 * report, back handling and avatar actions, then binds follow state, header and counts, and for
 * some view types turns the header button into edit or login. FollowButton callbacks return
 * through onBeforeFollow and onFollowRequested, which adjust the follower count locally.
 */
package com.ss.android.application.app.nativeprofile;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.banner.MeTabBannerPresenter;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.buzz.playback.BackPressHandler;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.nativeprofile.event.ProfileLoginEvent;
import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.application.app.nativeprofile.view.NativeProfileHeaderViewOpt;
import com.ss.android.application.community.blockuser.BlockUserCallback;
import com.ss.android.application.social.SocialAccountState;
import com.ss.android.application.social.TopBuzzSignInActivity;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.uilib.ThrottledClickListener;

import org.greenrobot.eventbus.EventBus;

public class UserProfilePresenter extends ThrottledClickListener
    implements BackPressHandler, FollowButton.FollowActionCallback {
  protected ProfileHost host;
  protected AccountSession userManager;
  protected Context context;
  protected boolean isSelf = false;

  protected NativeProfileHeaderViewOpt headerView;
  protected ProfileInfoModel profileInfo;
  protected EventParamHelper eventParams;

  /**
   * Built on the first bindProfile with a model and host; isProfileEnabled and onBackPressed treat
   * null as not ready.
   */
  protected ProfileActionHelper followStats;
  private MeTabBannerPresenter headerHelper;

  public void init(ProfileHost host, NativeProfileHeaderViewOpt headerView) {
    if (host == null || host.getFragment().getActivity() == null) {
      return;
    }
    this.host = host;
    this.context = host.getFragment().getActivity();
    userManager = AccountSession.getInstance();
    this.headerView = headerView;
    headerHelper = new MeTabBannerPresenter(this.headerView, context);
  }

  public void setEventParams(EventParamHelper eventParams) {
    this.eventParams = eventParams;
  }

  public UserProfilePresenter() {
    // 300 is the throttle interval handed to ThrottledClickListener for onThrottledClick.
    super(300L);
  }

  public void bindProfile(
      SocialAccountState socialState, ProfileInfoModel model, int profileViewType) {
    updateProfileInfo(model);
    refreshProfile(socialState, model);
    // Types 3 and 4 turn the header button into an edit-profile button; type 1 turns it into a
    // login button with zeroed counts; other types keep the follow button set by refreshProfile.
    switch (profileViewType) {
      case 3:
      case 4:
        showEditButton();
        break;
      case 1:
        showLoginButton(model);
        break;
      default:
        break;
    }
  }

  private void refreshProfile(SocialAccountState state, ProfileInfoModel model) {
    // updateFollowState binds the caller's state, then followUser rebinds with a state built from
    // the stored model and sets visibility again, so the model and its block flag decide what is
    // finally shown.
    updateFollowState(state);
    followUser();
    headerView.bind(model, this);
    updateCounts(model);
  }

  private void updateProfileInfo(ProfileInfoModel model) {
    if (model == null || host == null) {
      return;
    }
    profileInfo = model;
    // Own-profile check comparing the session's user id with the profile's; it hides the follow
    // button and picks the tab event position.
    isSelf = AccountSession.getInstance().getUserId() == profileInfo.getUserId();
    if (followStats == null) {
      followStats = new ProfileActionHelper(profileInfo, host);
    } else {
      followStats.updateProfile(profileInfo);
    }
  }

  public void release() {
    headerHelper.bind();
  }

  private void showLoginButton(ProfileInfoModel model) {
    if (headerView.getFollowBtn() == null) {
      return;
    }
    // Login mode: the following count stays clickable, followers and posts show 0 with no
    // listener, and the description and name are hidden.
    headerView.getFollowBtn().setOnClickListener(this::onLoginButtonClick);
    headerView.bindFollowing(model.getFollowingsCount(), this);
    headerView.bindFollowers(0L, null);
    headerView.bindPosts(0, null);
    headerView.getFollowBtn().setText(R.string.account_login_confirm);
    headerView.getFollowBtn().setBackgroundResource(R.drawable.bg_profile_edit_btn_venus);
    headerView.getFollowBtn().setTextColor(ContextCompat.getColor(context, R.color.C7_test));
    UIUtils.setViewVisibility(headerView.getMProfileDescriptionText(), View.GONE);
    UIUtils.setViewVisibility(headerView.getMAvatarName(), View.GONE);
  }

  private void onLoginButtonClick(View v) {
    // Opens the sign-in screen with source "me_tab" and postLoginEvent as its callback.
    TopBuzzSignInActivity.launch(context, eventParams, "me_tab", UserProfilePresenter::postLoginEvent);
  }

  private static void postLoginEvent() {
    // Posts ProfileLoginEvent on the default EventBus only if the session is logged in by then, so
    // a sign-in that ends without a login posts nothing.
    if (AccountSession.getInstance().isLoggedIn()) {
      EventBus.getDefault().post(new ProfileLoginEvent());
    }
  }

  private void showEditButton() {
    if (headerView.getFollowBtn() == null) {
      return;
    }
    headerView.getFollowBtn().setOnClickListener(this::onEditButtonClick);
    headerView.getFollowBtn().setText(R.string.buzz_profile_edit);
    headerView.getFollowBtn().setBackgroundResource(R.drawable.bg_profile_edit_btn_venus);
    headerView.getFollowBtn().setTextColor(ContextCompat.getColor(context, R.color.C7_test));
    UIUtils.setViewVisibility(headerView.getMAvatarName(), View.VISIBLE);
    UIUtils.setViewVisibility(headerView.getFollowBtn(), View.VISIBLE);
  }

  /** On the user's own profile, the header button is the entrance to editing the profile. */
  public void showSelfEntrance() {
    if (headerView == null) {
      return;
    }
    showEditButton();
  }

  private void onEditButtonClick(View v) {
    tryEditProfile();
  }

  /**
   * Edits proceed only for a bound profile with isEnable true; subclasses can override
   * openProfileEditor to change the target.
   */
  protected void tryEditProfile() {
    if (!isProfileEnabled()) {
      return;
    }
    openProfileEditor();
  }

  protected void openProfileEditor() {
    ProfileNavigator.openEditProfile(host.getFragment());
  }

  public void updateCounts(ProfileInfoModel model) {
    if (model == null) {
      return;
    }

    // Counts are read from the stored profileInfo; a null argument skips the rebind. Each counter
    // gets this presenter as click listener, handled by view id in onThrottledClick.
    headerView.bindPosts(profileInfo.getPostCount(), this);
    headerView.bindFollowing(profileInfo.getFollowingsCount(), this);
    headerView.bindFollowers(profileInfo.getFollowersCount(), this);
  }

  /**
   * Changes the follower count only on a transition. For example, 10 followers while not
   * following, then state.verified true, gives 11. Storing isFollowing afterwards means a
   * repeated call with the same state does not count twice.
   */
  public void onFollowStateChanged(SocialAccountState state) {
    if (profileInfo == null || state == null) {
      return;
    }
    if (!profileInfo.getIsFollowing() && state.verified) {
      profileInfo.setFollowersCount(profileInfo.getFollowersCount() + 1);
    } else if (profileInfo.getIsFollowing() && !state.verified) {
      profileInfo.setFollowersCount(profileInfo.getFollowersCount() - 1);
    }
    profileInfo.setIsFollowing(state.verified);
    updateCounts(profileInfo);
  }

  protected void followUser() {
    if (profileInfo == null) {
      return;
    }
    // Built from the stored model with the same field mapping as the top bar, where updateTime
    // carries the user id that onFollowRequested later matches.
    SocialAccountState state = new SocialAccountState();
    state.verified = profileInfo.getIsFollowing();
    state.bound = profileInfo.getIsFollowed();
    state.displayName = profileInfo.getName();
    state.accountId = profileInfo.getAvatarUrl();
    state.updateTime = profileInfo.getUserId();
    state.avatarUrl = profileInfo.getDescription();
    state.enabled = profileInfo.isEnable();
    state.loggedIn = profileInfo.isBlockedByProfile();
    state.hidden = profileInfo.isBlockingProfile();

    // eventParams is created here if never set, and the same two keys are put on it on every call.
    if (eventParams == null) {
      eventParams = new EventParamHelper(getClass().getName());
    }
    eventParams.put("position", "user_homepage");
    eventParams.put("follow_source", "other_homepage_button");
    headerView.bindFollowState(state, this, eventParams);
    // Hide the follow button when blocked by the profile or on the user's own profile.
    boolean needHide = state.loggedIn;
    if (isSelf) {
      needHide = true;
    }
    headerView.setFollowVisibility(!needHide);
  }

  public void updateFollowState(SocialAccountState state) {
    if (profileInfo == null) {
      return;
    }

    if (eventParams == null) {
      eventParams = new EventParamHelper(getClass().getName());
    }
    eventParams.put("position", "user_homepage");
    eventParams.put("follow_source", "other_homepage_button");
    headerView.bindFollowState(state, this, eventParams);
    // Unlike followUser, visibility here depends only on isSelf.
    headerView.setFollowVisibility(!isSelf);
  }

  @Override
  public void onBeforeFollow(SocialAccountState state) {
    if (followStats == null) {
      return;
    }
    // Sends "rt_follow" with source "other_homepage_button" before a follow action, only once a
    // profile is bound.
    followStats.sendEvent("rt_follow", "other_homepage_button");
  }

  @Override
  public boolean onFollowRequested(boolean isFollow, SocialAccountState socialAccount) {
    // Claims the request when the account's updateTime equals the profile's user id and returns
    // true; only a follow (isFollow true) updates the count here. Example: an unfollow for this
    // profile returns true and leaves the count, while a request for another user returns false.
    if (socialAccount != null
        && profileInfo != null
        && socialAccount.updateTime == profileInfo.getUserId()) {
      if (isFollow) {
        onFollowStateChanged(socialAccount);
      }
      return true;
    }
    return false;
  }

  protected boolean isProfileEnabled() {
    return followStats != null && profileInfo != null && profileInfo.isEnable();
  }

  @Override
  public boolean onBackPressed() {
    // False until the helper exists, so back presses fall through before a profile is bound.
    return followStats != null && followStats.onBackPressed();
  }

  public void releaseHeader() {
    if (headerView != null) {
      headerView.release();
    }
  }

  @Override
  public void onThrottledClick(View v) {
    // Most targets need isProfileEnabled; the punster view goes straight to the helper and also
    // sends a profile tab event. Both follower ids open the followers list, and posts selects the
    // host's "post" tab.
    switch (v.getId()) {
      case R.id.profile_edit_btn:
        {
          if (!isProfileEnabled()) {
            return;
          }
          openProfileEditor();
          break;
        }
      case R.id.profile_avatar:
        {
          if (!isProfileEnabled()) {
            return;
          }
          followStats.onAvatarClick(headerView.getView());
          break;
        }
      case R.id.punster_view:
        {
          followStats.onPunsterClick();
          reportProfileTabClick();
          break;
        }
      case R.id.shining_view:
        {
          if (!isProfileEnabled()) {
            return;
          }
          followStats.onShiningClick();
          break;
        }
      case R.id.profile_report_btn:
        {
          if (!isProfileEnabled()) {
            return;
          }
          followStats.onReportClick();
          break;
        }
      case R.id.view_group_posts:
        {
          if (!isProfileEnabled()) {
            return;
          }
          host.selectTabById("post");
          break;
        }
      case R.id.follower_layout:
      case R.id.view_group_followers:
        {
          if (!isProfileEnabled()) {
            return;
          }
          ProfileNavigator.openFollowers(context, profileInfo);
          break;
        }
      case R.id.view_group_following:
        {
          if (!isProfileEnabled()) {
            return;
          }
          ProfileNavigator.openFollowings(context, profileInfo);
          break;
        }
      default:
        {
          break;
        }
    }
  }

  private void reportProfileTabClick() {
    PageEvents.ProfileTab event = new PageEvents.ProfileTab();
    event.mTagPosition = isSelf ? "own_homepage" : "other_homepage";

    StatisticManager.sendEvent(event);
  }

  public void setBlockUserInfo(BlockUserCallback callback) {
    if (headerView != null) {
      headerView.bindPresenter(callback);
    }
  }

  public void updateHeaderLabel(
      boolean shouldShowLabel, String sourceEntrance, long targetPosition) {
    if (headerView != null) {
      headerView.setFollowAction(shouldShowLabel, sourceEntrance, targetPosition);
    }
  }
}
