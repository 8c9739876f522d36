package com.ss.android.application.article.detail.newdetail.commentdetail;

import com.ss.android.application.app.nativeprofile.event.BlockUserResultEvent;
import com.ss.android.application.article.detail.newdetail.comment.ArticleCommentAreaStayEvent;
import com.ss.android.application.article.detail.newdetail.comment.CommentAdapter;
import com.ss.android.application.article.detail.newdetail.comment.CommentChangeEvent;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.newdetail.comment.ResetCommentAreaStayEvent;
import com.ss.android.application.commentbusiness.CommentAddedEvent;
import com.ss.android.commentcore.CommentUtils;
import com.ss.android.framework.statistic.article.EventParamHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps an article's comment list in step with the comment events while it is registered on the
 * default EventBus: replies added anywhere, the edits and deletions a comment detail page reports
 * (CommentDetailFragment.CommentChanges), the time spent on the comment area, and the comments of
 * a user who has just been blocked.
 */
public class CommentDetailSubscriber {
    private final CommentAdapter adapter;
    private final long groupId;
    private final EventParamHelper statHelper;
    private long stayStart;

    public CommentDetailSubscriber(CommentAdapter adapter, long groupId, EventParamHelper statHelper) {
        this.adapter = adapter;
        this.groupId = groupId;
        this.statHelper = statHelper;
    }

    /** Starts hearing the events (once) and starts counting the stay on the comment area. */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        stayStart = System.currentTimeMillis();
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** A comment added to this article goes into the list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentAddedEvent(CommentAddedEvent event) {
        if (event == null || adapter == null || event.getComment().getGroupId() != groupId) {
            return;
        }
        adapter.applyCommentChange(new CommentChangeEvent(event.getSource(), 0,
                CommentUtils.toCommentItem(event.getComment())));
    }

    /**
     * The comments a detail page deleted leave the list, and those it edited are replaced in it.
     * The edits come last: an edited comment carries the page's own reply count, which the
     * deletions (each taking one off its parent) would otherwise lower again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCommentChangeEvent(CommentDetailFragment.CommentChanges changes) {
        if (changes == null || adapter == null) {
            return;
        }
        for (CommentItem item : changes.deletedComments) {
            adapter.applyCommentChange(new CommentChangeEvent(changes, 1, item));
        }
        for (CommentItem item : changes.editedComments) {
            adapter.applyCommentChange(new CommentChangeEvent(changes, 2, item));
        }
    }

    /** The time spent on the comment area since it was shown or last reset. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleCommentAreaStay(ArticleCommentAreaStayEvent event) {
        if (stayStart > 0 && statHelper != null) {
            statHelper.put("comment_stay_duration", System.currentTimeMillis() - stayStart);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetArticleCommentAreaStay(ResetCommentAreaStayEvent event) {
        stayStart = System.currentTimeMillis();
    }

    /** A blocked user's comments leave the list; an unblock or a failed request changes nothing. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserResultEvent(BlockUserResultEvent event) {
        if (event != null && event.isBlocked() && event.isSuccess() && adapter != null) {
            adapter.removeCommentsByUser(event.getUserId());
        }
    }
}
