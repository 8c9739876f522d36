package com.ss.android.application.article.detail;

import android.content.Context;
import android.content.Intent;

import com.ss.android.application.article.detail.activity.DetailActivityTargets;

/** The intents that open an article's detail page: the plain page or the special (video) one. */
public final class DetailIntentProvider {
    private static final DetailIntentProvider INSTANCE = new DetailIntentProvider();

    private DetailIntentProvider() {
    }

    public static DetailIntentProvider getInstance() {
        return INSTANCE;
    }

    public Intent getDetailIntent(Context context) {
        return new Intent(context, DetailActivityTargets.defaultDetailActivity);
    }

    public Intent getSpecialDetailIntent(Context context) {
        return new Intent(context, DetailActivityTargets.alternateDetailActivity);
    }
}
