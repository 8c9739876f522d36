package com.ss.android.application.article.detail;

import com.ss.android.framework.statistic.event.StatEvent;

/**
 * A page of the article detail pager, as its host activity drives it: the host is set, the page
 * hears when it is resumed, paused, shown, hidden or destroyed in the pager and how far it is
 * scrolled in, and it is asked about back presses, comments and fullscreen.
 */
public interface DetailPage {
    /** The host is held by the page; set before the page reads its arguments. */
    void setDetailHost(DetailHost detailHost);

    /** commentCount: the article's comment count changed by this many. */
    void onCommentCountChanged(int commentCount);

    /** The statistic params of the page's article; needReviewPosition marks a view event. */
    StatEvent getStatisticParam(boolean needReviewPosition);

    /** True when the page consumed the back press. */
    boolean handleBackPressed();

    void onPageResumed();

    void onPagePaused();

    void onPageDestroyed();

    void onPageShown();

    void onPageHidden();

    /** offsetRatio: how far the page is scrolled into view in the pager, 0 to 1. */
    default void onOffsetChanged(float offsetRatio) {
    }

    boolean canShowComment();

    boolean isFullscreenAllowed();

    boolean isLoading();

    /** The text the user submitted in the page's comment box. */
    void onTextSubmitted(String text);

    /** The page now shows the article of this group. */
    default void onGroupIdChanged(long groupId) {
    }

    /** A plain string event the host forwards to its pages. */
    void onStringEvent(String s);
}
