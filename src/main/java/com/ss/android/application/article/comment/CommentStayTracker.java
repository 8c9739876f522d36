/*
 * Measures how long comment rows stay on screen in a detail page and reports that time as a
 * comment-stay event. The scroll listener calls onListScrolled, which runs the timer while at
 * least one comment row is visible, pauses it otherwise and collects the ids of seen comments.
 * onResume starts the timer, and onPause, onDestroy and endTracking stop it, report and then
 * reset. Timing is an open start timestamp plus an accumulated total, with a start of zero meaning
 * no interval is open. The report sends a legacy event and its V3 form, built from the
 * DetailConfig params and the event tracker.
 */
package com.ss.android.application.article.comment;

import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.comment.CommentStayEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.DetailConfig;
import com.ss.android.buzz.event.BuzzEventParams;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.base.page.PageLifecycleObserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * CommentStayTracker tracks the stay time of comments on screen.
 */
public class CommentStayTracker implements PageLifecycleObserver {
    /**
     * Milliseconds summed over closed intervals. resetTracking and setStayDuration overwrite it.
     */
    private long stayDurationMs = 0;
    /**
     * elapsedRealtime value at which the open interval began, or 0 when none is open.
     */
    private long timerStart;
    /**
     * Read only by isTimerRunning. The timing itself depends on timerStart, not on this flag.
     */
    private boolean timerRunning = false;
    /**
     * Because this is a set, a comment scrolled into view several times is counted once.
     */
    private final Set<Long> impressedCommentIds = new HashSet<>();
    private SpipeItem item;
    private String source;
    private final DetailConfig detailHelper;
    private final EventParamHelper eventTracker;

    private class CommentScrollListener implements OnScrollListener {
        int firstVisible;
        int visibleCount;
        int totalCount;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The visible rows are rescanned only when the window changes, so repeated callbacks
            // with the same positions cost nothing.
            if (firstVisible != firstVisibleItem || visibleCount != visibleItemCount || totalCount != totalItemCount) {
                onListScrolled(view);
                firstVisible = firstVisibleItem;
                visibleCount = visibleItemCount;
                totalCount = totalItemCount;
            }
        }
    }

    public final OnScrollListener scrollListener;

    /**
     * Makes logCommentShow fire at most once per tracker, because resetTracking does not clear it.
     */
    boolean impressionLogged;

    public CommentStayTracker(EventParamHelper tracker, SpipeItem item, DetailConfig detailHelper, String source) {
        scrollListener = new CommentScrollListener();
        eventTracker = tracker;
        this.item = item;
        this.detailHelper = detailHelper;
        this.source = source;
    }

    @Override
    public void onCreate() {
        resetTracking();
    }

    @Override
    public void onDestroy() {
        pauseTimer();
        // The report must come before the reset, since the reset zeroes the duration and the
        // impression set.
        reportStayEvent();
        resetTracking();
    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onViewCreated() {

    }

    @Override
    public void onPause() {
        pauseTimer();
        reportStayEvent();
        resetTracking();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        startTimer();
    }

    @Override
    public void onStop() {

    }

    public void onListScrolled(AbsListView view) {
        if (view == null) {
            return;
        }

        ListAdapter listAdapter = view.getAdapter();
        CommentAdapter adapter = null;
        // The adapter may be wrapped in a HeaderViewListAdapter when the list has header or footer
        // views. Any other adapter, or a disabled CommentAdapter, pauses timing.
        if (CommentAdapter.class.isInstance(listAdapter)) {
            adapter = (CommentAdapter) listAdapter;
        }
        else if (HeaderViewListAdapter.class.isInstance(listAdapter)) {
            HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listAdapter;
            if (CommentAdapter.class.isInstance(headerAdapter.getWrappedAdapter())) {
                adapter = (CommentAdapter) headerAdapter.getWrappedAdapter();
            }
            else {
                pauseTimer();
                return;
            }
        }
        else {
            pauseTimer();
            return;
        }
        if (!adapter.enabled) {
            pauseTimer();
            return;
        }
        final int first = view.getFirstVisiblePosition();
        final int last = view.getLastVisiblePosition();
        // Positions index the outer adapter, so header rows are counted. If the last visible
        // position is past the adapter's count, timing pauses instead of reading outside it.
        if (listAdapter.getCount() <= last) {
            pauseTimer();
            return;
        }
        boolean visibleCommentFound = false;
        for (int i = first; i <= last; ++i) {
            Object row = listAdapter.getItem(i);
            // Only rows of view type 0 holding a CommentItem count as visible comments.
            if (listAdapter.getItemViewType(i) == 0 && CommentItem.class.isInstance(row)) {
                if (!visibleCommentFound) {
                    startTimer();
                    visibleCommentFound = true;
                }
                impressedCommentIds.add(((CommentItem) row).mId);
            }
        }
        if (!visibleCommentFound) {
            pauseTimer();
        }
        if (visibleCommentFound && !impressionLogged) {
            impressionLogged = true;
            CommentEventHelper.Companion.logCommentShow(eventTracker);
        }
    }

    public void startTimer() {
        timerRunning = true;
        // A second start while an interval is open keeps the earlier timestamp, so no time is
        // lost.
        if (timerStart == 0) {
            timerStart = SystemClock.elapsedRealtime();
        }
    }

    public void pauseTimer() {
        timerRunning = false;
        if (timerStart == 0) {
            // may have already paused.
            return;
        }
        if (timerStart > 0) {
            // For example, a start at 5000 and a current time of 8000 add 3000 ms to the total.
            stayDurationMs += SystemClock.elapsedRealtime() - timerStart;
        }
        timerStart = 0;
    }


    public void endTracking() {
        pauseTimer();
        reportStayEvent();
        resetTracking();
    }


    private void reportStayEvent() {
        long duration = stayDurationMs;
        // Nothing is sent when no time has accumulated, for instance after a pause that had no
        // open interval.
        if (duration <= 0) {
            return;
        }
        EventParamHelper tracker = new EventParamHelper(eventTracker, getClass().getName());
        tracker.put("article_comment_count", item.mCommentCount);
        tracker.put("article_comment_impr_count", impressedCommentIds.size());
        tracker.put("comment_stay_duration", duration);

        // log event
        CommentStayEvent commentStay = new CommentStayEvent();
        commentStay.commentCount = item.mCommentCount;
        commentStay.imprCommentCount = impressedCommentIds.size();
        // stayTime is in seconds (2500 ms gives 2.5) and is forced to 0 when the item has no
        // comments.
        if (commentStay.commentCount < 1) {
            commentStay.stayTime = 0;
        }
        else {
            commentStay.stayTime = duration / 1000.0;
        }
        commentStay.combineEvent(detailHelper.getSourceParam());
        commentStay.combineEvent(detailHelper.getDetailParams(true));

        Map<String, Object> aggr = new HashMap<>();
        BuzzEventParams.fillAggrParams(tracker, aggr);
        aggr.remove("comment_position");

        // poi_id and location from the tracker are copied into the aggregate params only when they
        // are non-empty.
        String poiId = eventTracker.getString("poi_id");
        String location = eventTracker.getString("location");
        if (!TextUtils.isEmpty(poiId)) {
            aggr.put("poi_id", poiId);
        }
        if (!TextUtils.isEmpty(location)) {
            aggr.put("location", location);
        }

        commentStay.combineMapV3(aggr);

        // use event
        StatisticManager.sendEvent(BaseApplication.getInstance(), commentStay);
        // use event v3
        StatisticManager.sendEvent(BaseApplication.getInstance(), commentStay.toV3(tracker));
    }

    private void resetTracking() {
        stayDurationMs = 0;
        timerStart = 0;
        impressedCommentIds.clear();
    }

    /**
     * Counts the comment and starts timing without any visibility check by the list.
     */
    public void recordImpression(CommentItem item) {
        impressedCommentIds.add(item.mId);
        startTimer();
    }

    /**
     * Closes the open interval into the total, so the timer is stopped afterwards even though
     * timerRunning is left unchanged.
     */
    public long getStayDuration() {
        if (timerStart > 0) {
            stayDurationMs += SystemClock.elapsedRealtime() - timerStart;
        }
        timerStart = 0;
        return stayDurationMs;
    }

    /**
     * Also discards any open interval, so the given value becomes the whole total.
     */
    public void setStayDuration(long duration) {
        stayDurationMs = duration;
        timerStart = 0;
    }

    public boolean isTimerRunning() {
        return timerRunning;
    }

    public EventParamHelper getEventTracker() {
        return eventTracker;
    }

    /**
     * Swaps the item whose comment count the report reads. Impressions and duration gathered so
     * far are kept.
     */
    public void updateItem(Article item, String source) {
        this.item = item;
        this.source = source;
    }
}
