/*
 * Drives the topic detail screen: it loads a topic by id, builds a header view and one view per
 * module, hands each view to the view listener with a running position, and then asks the host
 * fragment to open its comment list. The loaded topic is the shared state that the id getters, the
 * page events and the share paths read, and before a load they fall back to 0, null or do nothing.
 * The fragment and the view are held only through weak references. Impression tracking is paused
 * and flushed to statistics on hide and resumed on show. Each show after the first also clears the
 * feed state kept under list type 16, which TopicDetailOpener fills when an item is opened.
 */
package com.ss.android.application.article.detail.newdetail.topic;

import android.content.Context;
import android.view.View;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicDetailEntity;
import com.ss.android.application.article.detail.newdetail.topic.header.TopicHeaderView;
import com.ss.android.application.article.detail.newdetail.topic.report.TopicEventReporter;
import com.bytedance.article.common.impression.ImpressionManager;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.framework.statistic.event.EventConstants;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.detailaction.ActionParam;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.uilib.base.page.PageLifecycleListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The presenter for Topic Detail.
 */
public class TopicPresenter implements TopicHost, PageLifecycleListener {
    /**
     * Built lazily by getImpressionTracker, so the group's params are a snapshot of statContext at
     * first use, and later putParam calls do not reach it.
     */
    private ImpressionGroup impressionGroup;
    private ImpressionManager impressions = new ImpressionManager();
    /**
     * Lets onShow skip clearing the feed on the very first show.
     */
    private boolean firstShow = true;
    /**
     * Set when onHide or onStart has flushed impressions and cleared by onShow, so onStart does
     * not flush a second time after onHide.
     */
    private boolean paused = false;
    private Context context;
    private EventParamHelper statContext;
    private AppCore appCore;

    /**
     * Null until onDetailSuccess runs; every getter and share path checks it before use.
     */
    TopicDetailEntity topic;
    WeakReference<TopicActionListener> viewRef;
    private TopicEventReporter eventSender;

    WeakReference<TopicDetailFragment> hostRef;

    /**
     * Registers itself on the host fragment and copies the incoming params into its own
     * EventParamHelper with fixed enter_from and post-icon values. The event reporter is created
     * only when the host activity is an AbsActivity; otherwise eventSender stays null and the
     * mismatch is reported.
     */
    TopicPresenter(TopicDetailFragment host, TopicActionListener view, EventParamHelper paramHelper) {
        context = host.getContext();
        host.setHost(this);
        viewRef = new WeakReference<>(view);
        statContext = new EventParamHelper(paramHelper, TopicPresenter.class.getName());
        statContext.putParam("enter_from", "topic_detail_page");
        statContext.putParam("publish_post_icon_click_event_click_by", "detail_repost");
        statContext.putParam("publish_post_icon_click_event_content_type", "repost");
        appCore = AppCore.getInstance();
        if (host.getActivity() instanceof AbsActivity) {
            eventSender = new TopicEventReporter((AbsActivity)host.getActivity(), statContext, context);
        } else {
            ErrorReporter.report(new Exception("Not instance of AbsActivity"));
        }
        hostRef = new WeakReference<>(host);
    }

    @Override
    public void setTopicParams(long topicId, String fromSrc) {
        // The result arrives through a callback, so topic can still be null when other methods
        // run. An error is ignored and leaves the screen as it was.
        TopicRequests.loadTopicDetail(topicId, fromSrc, new TopicRequests.DetailCallback() {
            @Override
            public void onDetailSuccess(TopicDetailEntity entity) {
                TopicActionListener listener = viewRef.get();
                // The result is dropped when the view has been collected or when its isFollowed
                // returns false, and in that case topic stays unset.
                if (listener == null || !listener.isFollowed()) {
                    return;
                }
                // Stored before binding, so the getters and share paths already see the new topic
                // during the listener callbacks below.
                topic = entity;
                bindTopic(entity);
                listener.onDetailLoaded(entity);
                listener.onFollowStateChanged(false);
                // Open comment list.
                if (hostRef != null && hostRef.get() != null) {
                    hostRef.get().openCommentList();
                }
            }

            @Override
            public void onDetailError() {
            }
        });
    }

    @Override
    public ImpressionManager getImpressionManager() {
        return impressions;
    }

    @Override
    public EventParamHelper getStatisticEvent() {
        return statContext;
    }

    @Override
    public ImpressionGroup getImpressionTracker() {
        // The first caller fixes the group's params from statContext as they are at that moment.
        if (impressionGroup == null) {
            impressionGroup = TopicStats.buildTopicParams(statContext);
        }
        return impressionGroup;
    }

    /**
     * The header always takes position 0 and each module follows in list order, so a topic with
     * two modules gives the listener positions 0, 1 and 2. entity.modules must not be null.
     */
    void bindTopic(TopicDetailEntity entity) {
        TopicActionListener listener = viewRef.get();
        if (listener == null) {
            return;
        }
        TopicHeaderView header = new TopicHeaderView(context, this);
        header.bind(entity);
        listener.onChildClick(header, 0);

        int position = 0;
        List<TopicItemHolder> moduleList = entity.modules;
        for (int i = 0; i < moduleList.size(); i++) {
            TopicItemHolder holder = moduleList.get(i);
            holder.bind(context, this, statContext);
            View view = holder.createView();
            listener.onChildClick(view, ++position);
        }
    }

    /**
     * Pauses tracking, then packs what the manager collected and sends it through
     * TopicStats.reportImpressions.
     */
    private void refreshImpressions() {
        impressions.pauseImpressions();
        TopicStats.reportImpressions(impressions.packImpressions());
    }

    @Override
    public void notifyPageShow() {
        // Needs eventSender, which exists only when the host activity was an AbsActivity. topic
        // can still be null here if the load has not finished.
        eventSender.reportEvent(topic, EventConstants.TopicAction.PAGE_SHOW, 12);
    }

    @Override
    public void notifyPageHide() {
        eventSender.reportEvent(topic, EventConstants.TopicAction.PAGE_HIDE, 3);
    }

    @Override
    public void setTopicClass(int source) {
        eventSender.reportEvent(topic, EventConstants.TopicAction.TOPIC_CLASS, source);
    }

    @Override
    public long getTopicId() {
        // 0 means no topic has been loaded yet.
        if (topic != null) {
            return topic.id;
        }
        return 0L;
    }

    @Override
    public String getTopicImpr() {
        if (topic != null) {
            return topic.imprId;
        }
        return null;
    }

    @Override
    public long getForumId() {
        if (topic != null) {
            // The forum id is taken from the topic's groupId.
            return topic.groupId;
        }
        return 0L;
    }

    @Override
    public void onPageCreate() {
    }

    @Override
    public void onPageDestroy() {
    }

    @Override
    public void onPageViewCreated() {
    }

    @Override
    public void onPageResume() {
    }

    @Override
    public void onPageStop() {
    }

    @Override
    public void onShow() {
        // The first show only clears the flag. Each later show first clears the feed state under
        // list type 16, which TopicDetailOpener saves before it opens an item.
        if (firstShow) {
            firstShow = false;
        } else {
            appCore.clearFeed(16, null);
        }
        impressions.resumeImpressions();
        paused = false;
    }

    @Override
    public void onHide() {
        // Flushes impressions and marks the page paused, so a following onStart does not flush
        // again.
        impressions.pauseImpressions();
        refreshImpressions();
        paused = true;
    }

    @Override
    public void onStart() {
        // Flushes only if onHide has not already done so since the last onShow.
        if (!paused) {
            impressions.pauseImpressions();
            refreshImpressions();
            paused = true;
        }
    }

    @Override
    public void share() {
        // Share and more-options open the same dialog and differ only in the action position they
        // pass to it.
        showShareDialog(PageEvents.ActionPositions.VIDEO_SHARE);
    }

    @Override
    public void shareTo(int type) {
        // Does nothing until a topic is loaded, or once the host fragment or its AbsActivity is
        // gone.
        ArticleShareHelper2 helper = getShareHelper();
        Article article = buildShareArticle();
        if (helper == null || article == null) {
            return;
        }
        helper.prepareShare(article, type, PageEvents.ActionPositions.VIDEO_SHARE);
    }

    @Override
    public void showMore() {
        showShareDialog(PageEvents.ActionPositions.ITEM_MORE);
    }

    private void showShareDialog(ActionParam position) {
        ArticleShareHelper2 helper = getShareHelper();
        Article article = buildShareArticle();
        if (helper == null || article == null) {
            return;
        }
        helper.showShareDialog(article, position, 0, null);
    }

    /**
     * The topic travels to the share helper as an article wrapped as a topic detail, so the share
     * summary built for it is the topic's one. null until a topic is loaded.
     */
    private Article buildShareArticle() {
        if (topic == null) {
            return null;
        }
        // The topic id is passed as both of the first two Article constructor arguments.
        Article article = new Article(topic.id, topic.id, 0);
        article.mWrapType = Article.TYPE_TOPIC_DETAIL;
        article.mTitle = topic.name;
        article.mShareUrl = topic.shareUrl;
        article.mImprId = topic.imprId;
        return article;
    }

    /** The fragment's share helper, created on first use; null once the fragment is gone. */
    private ArticleShareHelper2 getShareHelper() {
        TopicDetailFragment host = getHost();
        if (host == null || !(host.getActivity() instanceof AbsActivity)) {
            return null;
        }
        // The helper is cached on the fragment, not in the presenter, so it lives as long as the
        // fragment and uses the fragment's batchActionManager.
        if (host.shareHelper == null) {
            host.shareHelper = new ArticleShareHelper2((AbsActivity) host.getActivity(), statContext,
                    host.batchActionManager, 201);
        }
        return host.shareHelper;
    }

    /**
     * Returns null once the fragment has been collected, so callers must check the result.
     */
    public TopicDetailFragment getHost() {
        if (hostRef != null && hostRef.get() != null) {
            return hostRef.get();
        }
        return null;
    }
}
