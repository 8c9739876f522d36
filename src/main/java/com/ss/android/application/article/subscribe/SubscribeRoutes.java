package com.ss.android.application.article.subscribe;

import android.app.Activity;

/**
 * The follow module's screens that links open: "explore" opens the source categories, which read
 * the "from_intent" extra.
 */
public final class SubscribeRoutes {
    public static Class<? extends Activity> subscribeActivity = SubscribeCategoryListActivity.class;
    public static Class<? extends Activity> exploreActivityClass = SubscribeCategoryListActivity.class;

    private SubscribeRoutes() {
    }
}
