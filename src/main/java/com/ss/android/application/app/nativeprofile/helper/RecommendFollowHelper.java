/*
 * Adapts FeedListContext for lists that only want a few overridable hooks. openDetail forwards to
 * onItemClick, both onAction overloads and onMoreClick forward to onMoreActionClick, and playVideo
 * forwards to onVideoPlayClick. Every hook is empty here, so a subclass chooses which taps to
 * handle. The event params come from the constructor and are returned as given, and the other
 * context queries return fixed answers: no stat event, no selection, always visible.
 */
package com.ss.android.application.app.nativeprofile.helper;

import android.os.Bundle;
import android.view.View;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleFeedHolder;
import com.ss.android.application.article.feed.BaseFeedHolder;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.detailaction.ActionParam;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.StatEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed list context of a recommend/topic list: it holds the page's event params and hands the
 * cells' taps to the click hooks a subclass overrides (open, more, video...). The hooks do nothing
 * here.
 */
public class RecommendFollowHelper implements FeedListContext {
    /**
     * Protected, so subclasses can read the page's params when they report their clicks.
     */
    protected EventParamHelper mEventParamHelper;

    public RecommendFollowHelper(EventParamHelper eventParamHelper) {
        mEventParamHelper = eventParamHelper;
    }

    @Override
    public EventParamHelper getEventParamHelper() {
        return mEventParamHelper;
    }

    @Override
    public StatEvent getStatEvent() {
        // Returns null, so a caller asking this context for its stat event gets none.
        return null;
    }

    @Override
    public List<CellRef> getSelectedItems() {
        // A new empty list on each call, so a caller that adds to it changes nothing here.
        return new ArrayList<>();
    }

    @Override
    public boolean isUserVisible() {
        return true;
    }

    @Override
    public void openDetail(CellRef item, View view, Bundle extras) {
        onItemClick(item, view, extras);
    }

    @Override
    public void onAction(CellRef item, View view, ActionParam action) {
        onMoreActionClick(item, view, action);
    }

    /**
     * The position is dropped, so both onAction overloads reach the same hook.
     */
    @Override
    public void onAction(CellRef item, View view, int position, ActionParam action) {
        onMoreActionClick(item, view, action);
    }

    @Override
    public void onMoreClick(CellRef item, View view, ActionParam source) {
        // The source is passed as the hook's param, so to a subclass a more tap looks the same as
        // an action tap.
        onMoreActionClick(item, view, source);
    }

    @Override
    public void playVideo(BaseFeedHolder holder, CellRef item, View videoContainer, View moreIcon, boolean auto,
            boolean showSoundIcon) {
        // Arguments pass in order: videoContainer arrives as cellView, moreIcon as playIconView,
        // auto as fromDetail and showSoundIcon as fullScreen.
        onVideoPlayClick(holder, item, videoContainer, moreIcon, auto, showSoundIcon);
    }

    /**
     * Saving a video and refreshing an article are ignored in this context.
     */
    @Override
    public void saveVideo(CellRef item) {
    }

    @Override
    public void refreshArticle(Article article) {
    }

    public void onItemClick(CellRef item, View view, Bundle extra) {
    }

    /**
     * This class never calls onTopicClick, onDiggBuryClick, onCommentClick, onRepostClick or
     * onShareClick; they exist only for subclasses or other callers.
     */
    public void onTopicClick(CellRef item, View view, String clickPosition) {
    }

    public void onMoreActionClick(CellRef item, View view, ActionParam param) {
    }

    public boolean onDiggBuryClick(ArticleFeedHolder holder, CellRef ref, View cellView, View view, boolean isLike,
            boolean fromDoubleClick) {
        // Returns false unless a subclass overrides it.
        return false;
    }

    public void onCommentClick(CellRef item, View view, boolean flag) {
    }

    public void onRepostClick(CellRef item, View view, ActionParam pagePosition) {
    }

    public void onVideoPlayClick(BaseFeedHolder holder, CellRef item, View cellView, View playIconView,
            boolean fromDetail, boolean fullScreen) {
    }

    public void onShareClick(CellRef item, View view, int itemPosition, EventParamHelper helper) {
    }
}
