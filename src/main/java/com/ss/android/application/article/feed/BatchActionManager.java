package com.ss.android.application.article.feed;

import android.content.Context;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.coremodel.SpipeItem;

import java.util.List;

/**
 * Sends a list page's actions on its items to the server (ActionEvent's codes: 4 favorite, 5
 * unfavorite, 21 undigg...): one item as it changes, or the items a batch edit changed together.
 */
public class BatchActionManager {
    private final BatchActionHelper helper;

    public BatchActionManager(Context context) {
        helper = new BatchActionHelper(context, AppCore.getInstance());
    }

    public void addAction(int action, SpipeItem item) {
        if (item != null) {
            helper.reportAction(action, 0, item, null);
        }
    }

    public void sendBatchAction(int action, List<? extends SpipeItem> items) {
        if (items == null) {
            return;
        }
        for (SpipeItem item : items) {
            addAction(action, item);
        }
    }
}
