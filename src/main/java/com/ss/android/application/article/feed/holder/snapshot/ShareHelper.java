/*
 * Opens the share flow for a feed cell's article from whichever activity is on top. It builds the
 * event parameters from the caller's callback and page class, and chooses a page code depending on
 * whether the top activity is the default detail screen. It then hands the article and action id
 * to ArticleShareHelper2.
 */
package com.ss.android.application.article.feed.holder.snapshot;

import android.app.Activity;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.DetailCallback;
import com.ss.android.application.app.mainpage.init.MainPageInit;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.activity.DetailActivityTargets;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.detailaction.ActionData;
import com.ss.android.detailaction.ActionParam;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.article.EventParamUtils;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.uilib.base.page.AbsActivity;

public class ShareHelper {
    public static void openShareDialog(ActionData itemActionHelper, CellRef article, DetailCallback callback, Class pageClass) {
        // Nothing happens without a cell, an article or action data, or when the top activity is
        // not an AbsActivity.
        if (article == null || article.article == null || itemActionHelper == null) {
            return;
        }
        Activity activity = AppCore.getInstance().getTopActivity();
        if (!(activity instanceof AbsActivity)) {
            return;
        }
        AbsActivity absActivity = (AbsActivity) activity;
        ActionParam param = PageEvents.detailActions.shareParam;

        // The page code is 201 by default, and 200 only when the top activity is exactly the
        // default detail activity class and is not the main page.
        int page = 201;
        if (!MainPageInit.isMainPageActivity(absActivity)
                && absActivity != null && absActivity.getClass() == DetailActivityTargets.defaultDetailActivity) {
            page = 200;
        }

        EventParamHelper helper;
        // With a callback, the new helper is chained to the callback's helper; otherwise a fresh
        // one is made. Either way pageClass must be non-null, because its name is read.
        if (callback != null) {
            helper = new EventParamHelper(callback.getEventParamHelper(), pageClass.getName());
        } else {
            helper = new EventParamHelper(pageClass.getName());
        }
        // The article is cast to ItemIdInfo so its id fields go into the event parameters.
        EventParamUtils.putItemIdInfo(helper, (ItemIdInfo) article.article);
        ArticleShareHelper2 shareHelper = new ArticleShareHelper2(absActivity, helper, createBatchAction(absActivity), page);
        shareHelper.attachEventHelper(callback);
        shareHelper.prepareShare(article.article, itemActionHelper.getActionId(), param);

    }

    private static BatchActionHelper createBatchAction(Activity activity) {
        // A new batch action helper is created for every share.
        return new BatchActionHelper(activity, AppCore.getInstance());
    }
}
