package com.ss.android.application.app.nativeprofile;

import androidx.fragment.app.Fragment;

/** The profile page as its presenters see it: its fragment, its tabs and its side menu. */
public interface ProfileHost {
  Fragment getFragment();

  void selectTabById(String tabId);

  void openMenu();
}
