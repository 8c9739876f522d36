package com.ss.android.application.app.mainpage.init;

import androidx.fragment.app.Fragment;

import com.ss.android.application.app.mainpage.SubscribeTabFragment;

/**
 * The follow tab of the main page first shows the category list (tab state 2) until the user has
 * picked sources; its setup is pending until it switches to the followed articles.
 */
public final class MainPageInitHelper {
    private MainPageInitHelper() {
    }

    /** True when parent is the main page's follow tab still showing its category list. */
    public static boolean isInitPending(Fragment parent) {
        return parent instanceof SubscribeTabFragment && ((SubscribeTabFragment) parent).getTabState() == 2;
    }

    /** Finishes the follow tab's setup: it switches to the followed articles. */
    public static void runInit(Fragment parent) {
        if (isInitPending(parent)) {
            ((SubscribeTabFragment) parent).showArticleList();
        }
    }
}
