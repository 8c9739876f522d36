/*
 * Drives the profile page's top bar: a back or menu button, share and report buttons, a small
 * avatar with title, a follow button and a menu red dot. bindViews looks the views up once.
 * setHost and setProfilePresenter supply the host and follow callback, and should come before
 * bindProfile, which builds the share helper and registers the presenter on the follow button.
 * bindProfile then wires listeners and fills avatar and name, with the view type deciding which
 * buttons stay. onScrollOffset later toggles the title group, follow and report buttons, and
 * canInteract gates share, report and scroll updates.
 */
package com.ss.android.application.app.nativeprofile;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.application.community.blockuser.BlockUserCallback;
import com.ss.android.application.social.SocialAccountState;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.CircularProgressView;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ProfileIcons;
import com.ss.android.uilib.utils.ViewUtils;

public class ProfileTopBarPresenter {

  private SSImageView backButton;
  private View reportButton;
  private SSImageView shareButton;
  private SSImageView avatarIcon;
  private TextView titleName;
  private FollowButton followButton;
  private ProfileInfoModel profileInfo;
  private Activity activity;
  private View titleBarRedDot;

  /**
   * Created on the first bindProfile with a non-null model and updated in place afterwards; share
   * and report clicks go through it.
   */
  ProfileActionHelper shareHelper;
  private boolean isRestricted;
  private boolean showMenu;
  /** Requested visibility of the menu red dot; applied again when the menu button is shown. */
  private boolean showRedDot;

  private ProfileHost host;
  private UserProfilePresenter profilePresenter;
  private boolean bound = false;
  private Group group;
  private boolean collapsible;

  public ProfileTopBarPresenter() {}

  /**
   * Only the first call has effect: the bound flag makes later calls return at once, so the
   * activity, flags and views cannot be swapped. The follow button starts hidden and takes the
   * loading spinner from the same container.
   */
  public void bindViews(View container, Activity profileActivity, boolean restricted, boolean showMenu) {
    if (bound) {
      return;
    }
    bound = true;
    this.activity = profileActivity;
    this.showMenu = showMenu;
    isRestricted = restricted;
    group = container.findViewById(R.id.profile_group);
    backButton = container.findViewById(R.id.profile_back);
    titleBarRedDot = container.findViewById(R.id.profile_title_bar_menu_red_dot);
    reportButton = container.findViewById(R.id.profile_report_btn);
    shareButton = container.findViewById(R.id.profile_share_btn);
    avatarIcon = container.findViewById(R.id.avatar_icon);
    titleName = container.findViewById(R.id.profile_title_name);
    followButton = container.findViewById(R.id.title_bar_follow_btn);
    CircularProgressView progressView = container.findViewById(R.id.loading_progress_view);
    followButton.setVisibility(View.GONE);
    followButton.setProgressView(progressView);
  }

  void setHost(ProfileHost host) {
    this.host = host;
  }

  public void bindProfile(
      SocialAccountState socialState,
      EventParamHelper eventParams,
      ProfileInfoModel model,
      int profileViewType) {
    if (model == null) {
      return;
    }
    profileInfo = model;
    bindTopBar(socialState, eventParams);
    // View types 3 and 4 hide report and follow but still load the avatar and name below; type 1
    // hides them, shows the default face and returns, so no avatar URL or name is applied; any
    // other type keeps every button.
    switch (profileViewType) {
      case 3:
      case 4:
        hideTopBarButtons();
        break;
      case 1:
        hideTopBarButtons();
        showDefaultAvatar();
        return;
      default:
        break;
    }

    avatarIcon
        .setPlaceholder(R.drawable.vector_pic_face)
        .loadUrl(model.getAvatarUrl());
    titleName.setText(model.getName());
    // The icon for the profile's auth type is sized to 14dp square and placed to the right of the
    // name.
    int iconSize = (int) ViewUtils.dp2px(activity, 14);
    Drawable verifiedDrawable =
        ProfileIcons.getVectorIcon(
            activity.getResources(), model.getAuthType(), iconSize, iconSize);
    titleName.setCompoundDrawables(null, null, verifiedDrawable, null);
  }

  /**
   * followButton.bindStatus gets the model-built state in bindFollowState first and the caller's
   * socialState in bindFollowButton second, so the caller's state is bound last.
   */
  private void bindTopBar(SocialAccountState socialState, EventParamHelper eventParams) {
    bindBackButton();
    bindShareButton();
    bindFollowState(profileInfo);
    bindFollowButton(socialState, eventParams);
    updateShareHelper(profileInfo);
    reportButton.setOnClickListener(this::onReportClick);
  }

  private void onReportClick(View v) {
    if (!canInteract()) {
      return;
    }
    shareHelper.onReportClick();
  }

  private void showDefaultAvatar() {
    avatarIcon.setImageDrawable(VectorDrawableCompat.create(activity.getResources(), R.drawable.vector_pic_face, null));
    ViewUtils.setVisibility(group, View.GONE);
  }

  private void hideTopBarButtons() {
    ViewUtils.setVisibility(reportButton, View.GONE);
    ViewUtils.setVisibility(followButton, View.GONE);
    // With showMenu, the back slot swaps to a menu icon whose click calls host.openMenu instead of
    // going back.
    if (showMenu) {
      backButton.setImageDrawable(VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_menu, null));
      backButton.setOnClickListener(this::onMenuClick);
      setShowTitle(showRedDot);
    }
  }

  private void onMenuClick(View v) {
    host.openMenu();
  }

  public void bindFollowButton(SocialAccountState socialState, EventParamHelper eventParams) {
    followButton.bindStatus(socialState);

    // The tags go on a new EventParamHelper built from the caller's params and named after this
    // class, not on eventParams directly.
    EventParamHelper tempParams = new EventParamHelper(eventParams, ProfileTopBarPresenter.class.getName());
    tempParams.put("position", "user_homepage");
    tempParams.put("follow_source", "user_homepage_topbar");
    followButton.setEventParamHelper(tempParams);
  }

  private void bindFollowState(ProfileInfoModel model) {
    // Hidden when interaction isn't possible, the profile is restricted, or isBlockedByProfile is
    // true.
    if (!canShowFollow() || model.isBlockedByProfile()) {
      ViewUtils.setVisibility(followButton, View.GONE);
      return;
    }
    ViewUtils.setVisibility(followButton, View.VISIBLE);

    // Model fields are copied onto the SocialAccountState fields as named here (following into
    // verified, user id into updateTime, block flags into hidden and loggedIn); onFollowRequested
    // in UserProfilePresenter relies on updateTime holding the user id.
    SocialAccountState state = new SocialAccountState();
    state.verified = model.getIsFollowing();
    state.bound = model.getIsFollowed();
    state.displayName = model.getName();
    state.accountId = model.getAvatarUrl();
    state.updateTime = model.getUserId();
    state.avatarUrl = model.getDescription();
    state.enabled = model.isEnable();
    state.hidden = model.isBlockingProfile();
    state.loggedIn = model.isBlockedByProfile();
    followButton.setColors(R.color.C3_test, R.color.C0_test);
    followButton.bindStatus(state);
    followButton.setFollowActionCallBackListener(profilePresenter);
  }

  private void updateShareHelper(ProfileInfoModel model) {
    if (model == null) {
      return;
    }
    // Later rebinds only call updateProfile, so a host set after the helper was first built is not
    // passed to it.
    if (shareHelper == null) {
      shareHelper = new ProfileActionHelper(profileInfo, host);
    } else {
      shareHelper.updateProfile(profileInfo);
    }
  }

  private void bindShareButton() {
    shareButton.setOnClickListener(
        new ThrottledClickListener() {
          @Override
          public void onThrottledClick(View v) {
            if (!canInteract()) {
              return;
            }
            shareHelper.share();
          }
        });
    ViewUtils.setVisibility(shareButton, View.VISIBLE);
  }

  void setProfilePresenter(UserProfilePresenter profilePresenter) {
    this.profilePresenter = profilePresenter;
  }

  private void bindBackButton() {
    backButton.setOnClickListener(this::onBackClick);
  }

  private void onBackClick(View v) {
    if (activity == null) {
      return;
    }
    activity.onBackPressed();
  }

  void onScrollOffset(float scrollOffset) {
    if (!canInteract() || group == null) {
      return;
    }
    // Example: offset 0.8 shows the group and, when follow is allowed and isBlockedByProfile is
    // false, the follow button, while hiding report; offset 0.5 hides both and shows report unless
    // restricted. Because shouldShowGroup already implies a non-zero offset, report is the
    // opposite of the group whenever not restricted.
    boolean shouldShowGroup = scrollOffset >= 0.7;
    ViewUtils.setVisibility(group, shouldShowGroup ? View.VISIBLE : View.GONE);

    boolean shouldShowFollow =
        canShowFollow() && scrollOffset >= 0.7 && !isRestricted && !profileInfo.isBlockedByProfile();
    ViewUtils.setVisibility(followButton, shouldShowFollow ? View.VISIBLE : View.GONE);

    boolean canShowReport = !(shouldShowGroup && scrollOffset != 0) && !isRestricted;
    ViewUtils.setVisibility(reportButton, canShowReport ? View.VISIBLE : View.GONE);
  }

  /**
   * Needs bindViews (activity), setHost and a bound profile whose isEnable is true; until all
   * three hold, share, report and scroll updates do nothing.
   */
  boolean canInteract() {
    return activity != null
        && host != null
        && profileInfo != null
        && profileInfo.isEnable();
  }

  protected boolean canShowFollow() {
    return canInteract() && !isRestricted;
  }

  void setFollowStyle(RecommendFollowPresenter style) {
    if (followButton != null) {
      followButton.setPresenter(style);
    }
  }

  void setBlockInfo(BlockUserCallback callback) {
    if (followButton != null) {
      followButton.setBlockUserPresenter(callback);
    }
  }

  /** Shows the follow button again for the profile's current block flags, after a block request. */
  void refreshBlockState() {
    if (profileInfo != null) {
      bindFollowState(profileInfo);
    }
  }

  /** Whether the profile header can collapse under the top bar (the page sets it from its scale). */
  void setCollapsible(boolean collapsible) {
    this.collapsible = collapsible;
  }

  void refreshFollow() {
    if (followButton != null) {
      followButton.resetLoadingState();
    }
  }

  /**
   * The request is stored first, so a call before bindViews is kept and applied later by
   * hideTopBarButtons. Once views exist, the dot shows only when showMenu and isRestricted are
   * both true; otherwise the stored request is cleared. For example, showMenu true with
   * isRestricted false hides the dot and forgets the request.
   */
  void setShowTitle(boolean showTitle) {
    showRedDot = showTitle;
    if (activity == null || titleBarRedDot == null) {
      return;
    }

    if (!showMenu || !isRestricted) {
      showRedDot = false;
    }
    ViewUtils.setVisibility(titleBarRedDot, showRedDot ? View.VISIBLE : View.GONE);
  }

  /**
   * Resets the small avatar to the default picture and hides the group; before bindViews has given
   * the presenter its activity and views there is nothing shown to reset.
   */
  public void refresh() {
    if (activity == null) {
      return;
    }
    showDefaultAvatar();
  }

  /**
   * Only changes the flag; it takes effect at the next hideTopBarButtons or setShowTitle call, not
   * on views already set.
   */
  public void setShowMenu(boolean showMenu) {
    this.showMenu = showMenu;
  }

}
