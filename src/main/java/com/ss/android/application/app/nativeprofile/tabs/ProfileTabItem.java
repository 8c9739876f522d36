package com.ss.android.application.app.nativeprofile.tabs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** A profile tab: its strip entry and the fragment class and arguments its page is made from. */
public class ProfileTabItem {
    private final PagerSlidingTabStrip.Tab tabInfo;
    final Class<? extends Fragment> fragmentClass;
    Bundle args;

    public ProfileTabItem(PagerSlidingTabStrip.Tab tabInfo, Class<? extends Fragment> fragmentClass, Bundle args) {
        this.tabInfo = tabInfo;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }

    public PagerSlidingTabStrip.Tab getTabInfo() {
        return tabInfo;
    }
}
