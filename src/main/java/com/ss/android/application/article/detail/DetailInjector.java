/*
 * Sets a detail activity's blockManager field from outside the activity, so its block handler can
 * be injected.
 */
package com.ss.android.application.article.detail;

import com.ss.android.buzz.block.BuzzBlockManager;

public final class DetailInjector {
    private DetailInjector() {
    }

    public static void bindBlockHandler(NewDetailActivity target, BuzzBlockManager handler) {
        target.blockManager = handler;
    }
}
