package com.ss.android.application.app.nativeprofile;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.app.nativeprofile.entry.ProfileEntryLauncher;
import com.ss.android.framework.statistic.event.BaseStatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.nativeprofile.ProfileInfoModel;

/** What the profile page's header and top bar do for the profile shown: share, edit, report, events. */
public class ProfileActionHelper {
  private ProfileInfoModel profile;
  private final ProfileHost host;

  public ProfileActionHelper(ProfileInfoModel profile, ProfileHost host) {
    this.profile = profile;
    this.host = host;
  }

  public void updateProfile(ProfileInfoModel profile) {
    this.profile = profile;
  }

  /** One's own avatar opens the profile editor; another user's avatar does nothing. */
  public void onAvatarClick(View view) {
    if (host != null && ProfileEntryLauncher.isCurrentUser(profile.getUserId())) {
      ProfileNavigator.openEditProfile(host.getFragment());
    }
  }

  public void onPunsterClick() {
    sendEvent("profile_punster_click", "user_homepage");
  }

  public void onShiningClick() {
    sendEvent("profile_verify_click", "user_homepage");
  }

  public void onReportClick() {
    sendEvent("profile_report_click", "user_homepage");
  }

  /** Hands the profile's name and id to the system's share sheet. */
  public void share() {
    Fragment fragment = host == null ? null : host.getFragment();
    if (fragment == null || fragment.getActivity() == null) {
      return;
    }
    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, profile.getName() + " (" + profile.getUserId() + ")");
    fragment.startActivity(Intent.createChooser(send, profile.getName()));
    sendEvent("profile_share", "user_homepage_topbar");
  }

  /** The helper holds no dialog of its own, so back is never taken here. */
  public boolean onBackPressed() {
    return false;
  }

  public void sendEvent(String name, String source) {
    ProfileEvent event = new ProfileEvent(name);
    event.source = source;
    event.toUserId = profile == null ? 0 : profile.getUserId();
    StatisticManager.sendEvent(event);
  }

  static class ProfileEvent extends BaseStatisticEvent {
    private final transient String name;
    @SerializedName("source")
    String source;
    @SerializedName("to_user_id")
    long toUserId;

    ProfileEvent(String name) {
      this.name = name;
    }

    @Override
    public String getTagName() {
      return name;
    }
  }
}
