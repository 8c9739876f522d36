/*
 * Contract for the module features reached through ModuleServiceDelegate, which forwards to
 * TopBuzzModuleServiceImpl once that is installed.
 */
package com.ss.android.application.article.feed.service;

import android.app.Activity;
import android.content.Context;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.schema.SchemaUrlHandler;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;

public interface TopBuzzService {

    /**
     * The shown implementation returns false only for a non-profile activity, and true even when
     * nothing is sent.
     */
    boolean sendMyPostActionEvent(Activity activity, StatisticEvent event, StatEvent articleEvent);

    boolean doProfileShareAction(Activity activity, BatchActionHelper helper, Article article, String other);

    boolean isHandledWebViewRequest(SchemaUrlHandler schemaUrlHandler, String scheme, String method, String body);

    /**
     * The implementation resets the channel's saved feed state and clears its cached articles.
     */
    void doHandleUpdateCategory(Context context, String channel);

    void handleArticleViewHolderAsyncAction(int type, Article article);
}
