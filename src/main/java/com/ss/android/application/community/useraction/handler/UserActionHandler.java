package com.ss.android.application.community.useraction.handler;

import com.ss.android.application.article.feed.cache.FeedCacheKey;
import com.ss.android.application.commentbusiness.CommentIdentity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps the comment and share counts of one item that a community view shows in step with the
 * results of the user's actions, while registered on the default EventBus: the comment count of
 * its group (CommentIdentity: a count, or a change by delta when the count is negative) and a
 * share of the item (FeedCacheKey index 3 with the item's key). The listener hears each change.
 */
public class UserActionHandler {
    /** Index of the FeedCacheKey that ShareDispatcher posts after a share. */
    private static final int SHARE_INDEX = 3;

    public interface Listener {
        void onCountsChanged(int commentCount, int shareCount);
    }

    private final long groupId;
    private final String itemKey;
    private final Listener listener;
    private int commentCount;
    private int shareCount;

    public UserActionHandler(long groupId, String itemKey, int commentCount, int shareCount, Listener listener) {
        this.groupId = groupId;
        this.itemKey = itemKey;
        this.commentCount = commentCount;
        this.shareCount = shareCount;
        this.listener = listener;
    }

    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentResult(CommentIdentity event) {
        if (event == null || !event.isValid() || event.getGroupId() != groupId) {
            return;
        }
        // A negative count marks a delta-only event: the count is rebuilt from the current one.
        if (event.getCommentCount() < 0) {
            event.setCommentCount(commentCount + event.getDelta());
        }
        commentCount = event.getCommentCount();
        notifyChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareResult(FeedCacheKey key) {
        if (key == null || key.index != SHARE_INDEX || itemKey == null || !itemKey.equals(key.label)) {
            return;
        }
        shareCount++;
        notifyChanged();
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onCountsChanged(commentCount, shareCount);
        }
    }
}
