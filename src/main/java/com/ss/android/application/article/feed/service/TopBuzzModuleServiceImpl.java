/*
 * Implements the module's services. On init it registers itself as the TopBuzzService behind
 * ModuleServiceDelegate and records the profile and category activity classes in
 * ServiceClassRegistry. Profile calls act only on a NativeProfileActivity: they pull statistics
 * parameters from its current profile fragment to build and send events, and the share action
 * reuses that event path after sharing. Other methods reset a channel's saved feed and clear its
 * cache, route follow schemas from web views, and forward an article selection to the holder
 * factory matching a card type.
 */
package com.ss.android.application.article.feed.service;

import android.app.Activity;
import android.content.Context;

import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.app.core.ArticleCache;
import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.app.nativeprofile.NativeProfileActivity;
import com.ss.android.application.app.nativeprofile.NativeProfileFragment;
import com.ss.android.application.app.nativeprofile.NativeProfileHost;
import com.ss.android.application.app.nativeprofile.RecommendFollowPresenter;
import com.ss.android.application.app.schema.SchemaUrlHandler;
import com.ss.android.application.app.statistics.events.ArticleStatisticEvent;
import com.ss.android.framework.statistic.event.AppEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.CategoryActivity;
import com.ss.android.application.article.feed.FeedState;
import com.ss.android.application.article.feed.holder.ArticleHolderFactory;
import com.ss.android.application.article.feed.holder.FeedHolderFactory;
import com.ss.android.application.article.feed.holder.snapshot.CardTypeResolver;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.detailaction.ActionParam;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.network.threadpool.ThreadPoolTask;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.base.page.AbsFragment;

import java.util.List;

public class TopBuzzModuleServiceImpl implements IModuleInitAdapter, TopBuzzService {
    @Override
    public void init() {
        // Must run before anything calls through ModuleServiceDelegate, since most of its methods
        // need a delegate.
        ModuleServiceDelegate.getInstance().setDelegate(this);
        ServiceClassRegistry.profileActivityClass = NativeProfileActivity.class;
        ServiceClassRegistry.categoryActivityClass = CategoryActivity.class;
    }

    public void insertBuzzDetailFeed(List<CellRef> dataList) {
        FeedState feedState = new FeedState();
        feedState.count = 0;
        feedState.articles = dataList;
        // Builds a feed state holding exactly the given cells with count 0, and saves it under the
        // immersive_list key.
        AppCore.getInstance().saveFeedState(feedState, 15, "immersive_list");
    }

    public String getCategory(){
        String category = com.ss.android.application.article.category.CategoryManager
                .getInstance(com.ss.android.framework.AppContextHolder.context).currentCategory;
        // Callers never get null: a missing current category becomes an empty string.
        return category == null ? "" : category;
    }

    @Override
    public IModuleInitAdapter get() {
        return this;
    }

    @Override
    public String getName() {
        return "topBuzzModule";
    }

    @Override
    public boolean sendMyPostActionEvent(Activity activity, StatisticEvent event, StatEvent articleEvent) {
        // The instanceof test also rejects null, so false means only that the activity is not a
        // profile page.
        if (activity == null || !(activity instanceof NativeProfileActivity)) {
            return false;
        }
        NativeProfileActivity profileActivity = (NativeProfileActivity) activity;
        NativeProfileHost host = profileActivity.getProfileHost();
        if (host != null) {
            AbsFragment fragment = host.getCurrentFragment();
            if (fragment != null) {
                // Assumes the host's current fragment is a NativeProfileFragment; any other
                // fragment type makes this cast throw.
                NativeProfileFragment profileFragment = (NativeProfileFragment) fragment;
                StatEvent pageEvent = profileFragment.getSourceParam();
                StatEvent namedEventParams = profileFragment.getEventParam(true);
                // Missing page or event parameters skip sending but still report true, as do a
                // null host or fragment.
                if (pageEvent == null || namedEventParams == null) {
                    return true;
                }
                ArticleStatisticEvent articleStats = new ArticleStatisticEvent();
                articleStats.combineEvent(articleEvent);
                // The article statistics are first wrapped in an ArticleStatisticEvent so they
                // merge into the outgoing event alongside the page source and named parameters.
                event.combineEvent(pageEvent, namedEventParams, articleStats);
                StatisticManager.sendEvent(activity, event);
            }
        }
        return true;
    }

    @Override
    public boolean doProfileShareAction(Activity activity, BatchActionHelper helper, Article article, String other) {
        if (activity == null || !(activity instanceof NativeProfileActivity)) {
            return false;
        }
        NativeProfileActivity profileActivity = (NativeProfileActivity) activity;
        NativeProfileHost host = profileActivity.getProfileHost();
        ActionParam actionParam = PageEvents.ProfileActions.SHARE;

        ArticleShareHelper2 shareHelper = new ArticleShareHelper2(
                (AbsActivity) activity, new EventParamHelper(this.getClass().getName()), helper, 201
        );

        shareHelper.setArticle(article);
        shareHelper.setSourceTag(other);

        if (host != null) {
            // Without a host, only the EventParamHelper built above is given to the share helper.
            shareHelper.attachEventHelper(host.getEventParamHelper());
        }
        shareHelper.shareArticle(article, actionParam);
        // Reuses sendMyPostActionEvent to log the share; article must be non-null here because its
        // statistics model is read.
        sendMyPostActionEvent(activity, new AppEvents.MyPostShareEvent(), article.getStatisticsModel());
        return true;
    }

    @Override
    public boolean isHandledWebViewRequest(SchemaUrlHandler schemaUrlHandler, String scheme, String method, String body) {
        // True only when the follow presenter handles the schema; every other request returns
        // false.
        if ((RecommendFollowPresenter.handleFollowSchema(schemaUrlHandler, scheme, method, body))) {
            return true;
        }
        return false;
    }

    @Override
    public void doHandleUpdateCategory(Context context, final String channel) {
        FeedState feedState = AppCore.getInstance().getFeedState(1, channel);
        // The state is reset and saved back before the channel's article cache is cleared.
        feedState.reset();
        AppCore.getInstance().saveFeedState(feedState, 1, channel);
        // run() is called directly, so this executes on the calling thread
        new ThreadPoolTask() {
            @Override
            public void run() {
                ArticleCache.getInstance(context).clearCategory(channel);
            }
        }.run();
    }

    @Override
    public void handleArticleViewHolderAsyncAction(int type, Article article) {
        // Maps the card type to a list style, then to the holder factory registered for it; an
        // unknown style or a factory without options makes the call a no-op.
        ArticleHolderFactory descriptor = FeedHolderFactory.findDescriptor(CardTypeResolver.getListStyleForType(type));
        if (descriptor == null || descriptor.holderOptions == null) {
            return;
        }
        descriptor.holderOptions.onArticleSelected(article);
    }
}
