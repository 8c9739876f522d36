package com.ss.android.application.article.detail.activity;

import android.app.Activity;

import com.ss.android.framework.page.slideback.AbsSlideBackActivity;

import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.NewVideoDetailActivity;

/** The Activities that show an article's detail: the plain page and the one for video details. */
public final class DetailActivityTargets {
    public static final Class<? extends Activity> defaultDetailActivity = NewDetailActivity.class;
    public static final Class<? extends Activity> alternateDetailActivity = NewVideoDetailActivity.class;

    private DetailActivityTargets() {
    }

    /** Turns a detail page's slide-back gesture on or off (off while its video is fullscreen). */
    public static void setTargetEnabled(Activity activity, boolean enabled) {
        if (activity instanceof AbsSlideBackActivity) {
            ((AbsSlideBackActivity) activity).setSlideEnabled(enabled);
        }
    }
}
