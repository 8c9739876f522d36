/*
 * Process-wide singleton that forwards every TopBuzzService call to a single implementation
 * installed at runtime through setDelegate. Callers can reach the module's features without
 * depending on its implementing class. The delegate is shared mutable state. Until it is set, only
 * handleArticleViewHolderAsyncAction tolerates its absence, while the other four methods
 * dereference it directly.
 */
package com.ss.android.application.article.feed.service;

import android.app.Activity;
import android.content.Context;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.schema.SchemaUrlHandler;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;

/**
 * a module service delegate
 */
public class ModuleServiceDelegate implements TopBuzzService {


    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile ModuleServiceDelegate instance;

    /**
     * TopBuzzModuleServiceImpl.init sets this; replacing it redirects all later calls.
     */
    private TopBuzzService delegate;

    public static ModuleServiceDelegate getInstance() {
        if (instance == null) {
            synchronized (ModuleServiceDelegate.class) {
                if (instance == null) {
                    instance = new ModuleServiceDelegate();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean sendMyPostActionEvent(Activity activity, StatisticEvent event, StatEvent articleEvent) {
        // Requires setDelegate to have run first, as do the next three forwards.
        return delegate.sendMyPostActionEvent(activity, event, articleEvent);
    }

    @Override
    public boolean doProfileShareAction(Activity activity, BatchActionHelper mBatchActionHelper, Article article, String other) {
        return delegate.doProfileShareAction(activity, mBatchActionHelper, article, other);
    }

    @Override
    public boolean isHandledWebViewRequest(SchemaUrlHandler schemaUrlHandler, String scheme, String method, String body) {
        return delegate.isHandledWebViewRequest(schemaUrlHandler, scheme, method, body);
    }

    @Override
    public void doHandleUpdateCategory(Context context, String channel) {
        delegate.doHandleUpdateCategory(context, channel);
    }

    public void setDelegate(TopBuzzService delegate) {
        this.delegate = delegate;
    }

    @Override
    public void handleArticleViewHolderAsyncAction(int type, Article article) {
        // Without a delegate the action is silently dropped.
        if (delegate == null) {
            return;
        }
        delegate.handleArticleViewHolderAsyncAction(type, article);
    }
}
