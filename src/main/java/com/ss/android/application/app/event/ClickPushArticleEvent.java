package com.ss.android.application.app.event;

/**
 * Posted sticky when the user opens an article from a push; the feed attaches it to its next
 * query, which sends the article's group id and the view time.
 */
public class ClickPushArticleEvent {
    public final long groupId;
    /** When the pushed article was viewed (ms). */
    public final long viewTime;

    public ClickPushArticleEvent(long groupId, long viewTime) {
        this.groupId = groupId;
        this.viewTime = viewTime;
    }

    public ClickPushArticleEvent(long groupId) {
        this(groupId, System.currentTimeMillis());
    }

    @Override
    public String toString() {
        return "ClickPushArticleEvent{groupId=" + groupId + ", viewTime=" + viewTime + '}';
    }
}
