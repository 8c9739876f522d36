package com.ss.android.application.article.detail.activity;

import android.app.Activity;

import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.NewVideoDetailActivity;

/** The Activities that show an article's detail: the plain page and the one for video details. */
public final class DetailActivityTargets {
    public static final Class<? extends Activity> defaultDetailActivity = NewDetailActivity.class;
    public static final Class<? extends Activity> alternateDetailActivity = NewVideoDetailActivity.class;

    private DetailActivityTargets() {
    }
}
