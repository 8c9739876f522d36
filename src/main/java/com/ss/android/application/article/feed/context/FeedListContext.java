package com.ss.android.application.article.feed.context;

import android.os.Bundle;
import android.view.View;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleActionHelper;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.BaseFeedHolder;
import com.ss.android.detailaction.ActionParam;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.StatEvent;

import java.util.List;

/**
 * The page a feed list is shown in, as its cells see it: the page's statistics, what is selected,
 * and what a tap on a cell does (open it, play its video, act on it).
 */
public interface FeedListContext {
    EventParamHelper getEventParamHelper();

    StatEvent getStatEvent();

    List<CellRef> getSelectedItems();

    boolean isUserVisible();

    void openDetail(CellRef item, View view, Bundle extras);

    void onAction(CellRef item, View view, ActionParam action);

    void onAction(CellRef item, View view, int position, ActionParam action);

    void onMoreClick(CellRef item, View view, ActionParam source);

    void playVideo(BaseFeedHolder holder, CellRef item, View videoContainer, View moreIcon, boolean auto, boolean showSoundIcon);

    void saveVideo(CellRef item);

    void refreshArticle(Article article);

    /** A tap on a cell outside its title and cover (e.g. on a saved video's progress) opens it. */
    default void onItemClick(CellRef item) {
        openDetail(item, null, null);
    }

    /**
     * A tap on a cell's digg (isDigg) or bury button: flips the user's state and the count on the
     * cell's article, shows it on the tapped view and has the list show the article again. A double
     * click only likes. Returns whether the article changed.
     */
    default boolean handleAction(BaseFeedHolder holder, CellRef item, View diggView, View buryView,
            boolean isDigg, boolean fromDoubleClick) {
        if (item == null || item.article == null) {
            return false;
        }
        View tapped = isDigg ? diggView : buryView;
        ArticleActionHelper helper = new ArticleActionHelper(tapped != null ? tapped.getContext() : null);
        helper.setArticle(item.article);
        helper.bindViews(item.itemView, null, tapped, isDigg ? buryView : diggView, null);
        boolean changed = isDigg ? helper.digg(true, fromDoubleClick) : helper.bury(true);
        if (changed) {
            refreshArticle(item.article);
        }
        return changed;
    }

    /** A tap on a cell's share button opens the cell's share and more panel, from the given source. */
    default void handleShare(CellRef item, View view, ActionParam source) {
        onMoreClick(item, view, source);
    }

    /** A tap on a cell's comment button opens the cell (withComment: at its comments). */
    default void handleComment(CellRef item, View view, boolean withComment) {
        openDetail(item, view, null);
    }
}
