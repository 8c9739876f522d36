/*
 * Drives a row's delete check layout; a row without one is left alone.
 */
package com.ss.android.application.article.feed.list.helper;

import android.content.Context;
import android.view.View;

import com.ss.android.application.article.feed.ArticleFeedHolder;

/** Shows or hides a feed row's selection box, fading it over the given duration (0: at once). */
public final class ItemAnimator {
    private ItemAnimator() {
    }

    public static void animate(Context context, int duration, ArticleFeedHolder holder, boolean selected) {
        final View check = holder.cellViews.deleteCheckLayout;
        if (check == null) {
            return;
        }
        // A fade still running is stopped first so it doesn't keep changing alpha against this
        // one.
        check.animate().cancel();
        // Made visible before the fade so a fade-in from alpha 0 can be seen.
        check.setVisibility(View.VISIBLE);
        if (duration <= 0) {
            check.setAlpha(1f);
            check.setVisibility(selected ? View.VISIBLE : View.GONE);
            return;
        }
        // Each fade starts from the full opposite alpha, not where a stopped fade left off.
        check.setAlpha(selected ? 0f : 1f);
        check.animate().alpha(selected ? 1f : 0f).setDuration(duration).withEndAction(() -> {
            if (!selected) {
                check.setVisibility(View.GONE);
            }
        });
    }
}
