/*
 * Static launchers from the profile page. The editor opens through
 * TopBuzzAccountModifyLiteActivity with the source "user_homepage". Both relationship lists go
 * through one helper that opens SubscribeSourceListActivity with an extra naming the list to show,
 * and each launcher does nothing on null input.
 */
package com.ss.android.application.app.nativeprofile;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher;
import com.ss.android.application.article.subscribe.SubscribeSourceListActivity;
import com.ss.android.application.social.TopBuzzAccountModifyLiteActivity;
import com.ss.android.nativeprofile.ProfileInfoModel;

/** Where the profile page leads: the profile editor and the user's follower and following lists. */
public final class ProfileNavigator {
  private ProfileNavigator() {
  }

  public static void openEditProfile(Fragment fragment) {
    // A fragment that has no activity has nothing to launch from, so the editor is skipped.
    if (fragment != null && fragment.getActivity() != null) {
      TopBuzzAccountModifyLiteActivity.launch(fragment.getActivity(), "user_homepage", null);
    }
  }

  public static void openFollowers(Context context, ProfileInfoModel profile) {
    openList(context, profile, "is_follower");
  }

  public static void openFollowings(Context context, ProfileInfoModel profile) {
    openList(context, profile, "is_following");
  }

  private static void openList(Context context, ProfileInfoModel profile, String which) {
    if (context == null || profile == null) {
      return;
    }
    // Only the extra named by which is put, set to true. is_myself carries
    // ProfileEntryLauncher.isCurrentUser for the profile's user id.
    context.startActivity(new Intent(context, SubscribeSourceListActivity.class)
        .putExtra(which, true)
        .putExtra("user_id", profile.getUserId())
        .putExtra("user_name", profile.getName())
        .putExtra("anonymous_followers", profile.getAnonymousFollowers())
        .putExtra("is_myself", ProfileEntryLauncher.isCurrentUser(profile.getUserId())));
  }
}
