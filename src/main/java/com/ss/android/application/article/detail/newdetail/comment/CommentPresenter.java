package com.ss.android.application.article.detail.newdetail.comment;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.ss.android.application.article.detail.DetailTracker;
import com.ss.android.coremodel.SpipeItem;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the comment state of a page that shows an item's comments: how many the item has, how
 * many are left to show, and since when the comment area is on screen. It travels with the page's
 * arguments (writeArguments / readArguments) so a page made from another keeps the same count.
 */
public class CommentPresenter {
    private static final String ARG_COMMENT_COUNT = "presenter_comment_count";
    private static final String ARG_SOURCE = "presenter_source";

    /** The comment count of the item and how many of its comments are still to be shown. */
    public static class CommentContext {
        private long count;
        private long remaining;

        CommentContext(long count) {
            this.count = count;
            this.remaining = count;
        }

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        }

        public long getRemaining() {
            return remaining;
        }

        /** All of the item's comments count as still to be shown again. */
        public void resetRemaining() {
            remaining = count;
        }
    }

    private final Fragment host;
    private final SpipeItem item;
    private final DetailTracker tracker;
    private final String logExtra;
    private byte source;
    private final CommentContext commentContext;
    private long stayStart;

    /**
     * @param source where the comments are shown (10: a comment's detail page).
     */
    public CommentPresenter(Fragment host, SpipeItem item, DetailTracker tracker, String logExtra, byte source) {
        this.host = host;
        this.item = item;
        this.tracker = tracker;
        this.logExtra = logExtra;
        this.source = source;
        this.commentContext = new CommentContext(item != null ? item.mCommentCount : 0);
        this.stayStart = SystemClock.elapsedRealtime();
    }

    public void writeArguments(Bundle args) {
        if (args == null) {
            return;
        }
        args.putLong(ARG_COMMENT_COUNT, commentContext.getCount());
        args.putByte(ARG_SOURCE, source);
    }

    /** Takes back what writeArguments stored; a bundle without it leaves the state as it is. */
    public void readArguments(Bundle args) {
        if (args == null) {
            return;
        }
        if (args.containsKey(ARG_COMMENT_COUNT)) {
            commentContext.setCount(args.getLong(ARG_COMMENT_COUNT));
            commentContext.resetRemaining();
        }
        if (args.containsKey(ARG_SOURCE)) {
            source = args.getByte(ARG_SOURCE);
        }
    }

    public CommentContext getCommentContext() {
        return commentContext;
    }

    public SpipeItem getItem() {
        return item;
    }

    public String getLogExtra() {
        return logExtra;
    }

    /** How long, in milliseconds, the comment area has been shown since the last reset. */
    public long getStayTime() {
        return SystemClock.elapsedRealtime() - stayStart;
    }

    /** The user leaves the comments by back: the time spent on the comment area is reported. */
    public void handleBack() {
        if (host == null || host.isAdded()) {
            EventBus.getDefault().post(new ArticleCommentAreaStayEvent());
        }
    }

    /** Restarts the stay time and counts every comment as still to be shown. */
    public void resetStay() {
        stayStart = SystemClock.elapsedRealtime();
        commentContext.resetRemaining();
    }
}
