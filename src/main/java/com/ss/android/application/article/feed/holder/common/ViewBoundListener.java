/*
 * Called with a freshly created feed view so callers can set it up.
 */
package com.ss.android.application.article.feed.holder.common;

import android.view.View;

public interface ViewBoundListener {
    void onViewBound(View view);
}
