/*
 * Defines what a profile header view must offer: setters that bind the post, following and
 * follower counts, the avatar and name, the description, the follow state, the edit button and the
 * verification info, mostly each with the click listener to attach, plus getView for the root
 * view.
 */
package com.ss.android.application.app.nativeprofile;

import android.view.View;

import com.ss.android.application.app.nativeprofile.follow.FollowButton;
import com.ss.android.application.social.SocialAccountState;
import com.ss.android.framework.statistic.article.EventParamHelper;

/** A profile header: avatar and name, counts, follow and edit buttons, verification, description. */
public interface ProfileHeader {
  /**
   * The post count is an int, while the following and follower counts below are longs.
   */
  void setPostCount(int postCount, View.OnClickListener listener);

  void setFollowingCount(long count, View.OnClickListener listener);

  void setFollowerCount(long count, View.OnClickListener listener);

  void bindUserInfo(String iconUrl, String name, String signature, View.OnClickListener listener);

  void setDescription(String signature);

  /**
   * Besides its click listener, the follow button takes the account state, a callback for follow
   * actions and the page's event params.
   */
  void bindFollowButton(SocialAccountState state, FollowButton.FollowActionCallback callback,
      EventParamHelper eventParamHelper, View.OnClickListener listener);

  void setFollowVisibility(boolean visible);

  void setEditButton(boolean visible, View.OnClickListener listener);

  void setAuthInfo(String userType, View.OnClickListener listener);

  View getView();
}
