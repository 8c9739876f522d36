/*
 * Adds pinned and highlighted flags, both false at creation, to a feedback query. The constructor
 * passes all other values on to the parent.
 */
package com.ss.android.application.app.mainpage;

import com.ss.android.application.app.feedback.FeedbackQuery;

public class StickyFeedbackItem extends FeedbackQuery {
    public boolean pinned = false;
    public boolean highlighted = false;

    public StickyFeedbackItem(
            String feedbackCategoryId, long itemId, long firstUpdated, int queryType, long count, int reportSource) {
        // The parent receives reportSource fourth and queryType sixth, the reverse of the order
        // this constructor takes them in.
        super(feedbackCategoryId, itemId, firstUpdated, reportSource, count, queryType);
    }
}
