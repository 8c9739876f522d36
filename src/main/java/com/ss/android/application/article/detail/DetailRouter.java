package com.ss.android.application.article.detail;

import android.content.Context;
import android.content.Intent;

import com.ss.android.application.article.detail.activity.DetailActivityTargets;

/** The intents a web page's detail links open: the article page or the video page. */
public final class DetailRouter {
    private static final DetailRouter INSTANCE = new DetailRouter();

    private DetailRouter() {
    }

    public static DetailRouter getInstance() {
        return INSTANCE;
    }

    public Intent createArticleDetailIntent(Context context) {
        return new Intent(context, DetailActivityTargets.defaultDetailActivity);
    }

    public Intent createVideoDetailIntent(Context context) {
        return new Intent(context, DetailActivityTargets.alternateDetailActivity);
    }
}
