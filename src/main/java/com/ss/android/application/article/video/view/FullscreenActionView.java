package com.ss.android.application.article.video.view;

import android.view.View;

import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.article.EventParamHelper;

/**
 * The row of article actions (like, comments, shares) shown under a fullscreen video.
 */
public interface FullscreenActionView {
    View getView();

    void setEventParamHelper(EventParamHelper paramHelper);

    void setLogCallBack(DetailCallback callback);

    void setTextColor(int color);

    void bindArticle(Article article);

    /**
     * A double tap on the video likes the bound article. Returns whether the tap was consumed.
     */
    boolean onDoubleTap(View videoView);
}
