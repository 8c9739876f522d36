package com.ss.android.application.article.feed.view2;

import android.view.View;

/**
 * Binds views found in an inflated layout.
 */
public interface ViewBinder {

    /**
     * Bind views to a reference of raw layout resource.
     * @param updateView A pre-inflated raw layout resource.
     */
    void bindView(View updateView);
}
