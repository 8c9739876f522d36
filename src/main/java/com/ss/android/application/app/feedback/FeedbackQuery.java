/*
 * Holds the parameters of one feedback load request and, once filled, its result lists. The
 * four-argument constructor delegates with request id -1 and query type -1.
 */
package com.ss.android.application.app.feedback;

import java.util.List;

public class FeedbackQuery {
    public boolean isValid;
    public long requestId;
    public final String appKey;
    public final long startId;
    public final long cursor;
    public final int sourceType;
    public int queryType;
    public List<FeedbackItem> items;
    public List<FeedbackItem> extraItems;

    public FeedbackQuery(String appKey, long startId, long cursor, int sourceType) {
        this(appKey, startId, cursor, sourceType, -1L, -1);
    }

    public FeedbackQuery(String appKey, long startId, long cursor, int sourceType, long requestId, int type) {
        this.appKey = appKey;
        this.startId = startId;
        this.cursor = cursor;
        this.sourceType = sourceType;
        this.requestId = requestId;
        this.queryType = type;
        // New queries start valid; identity fields stay final, while requestId, queryType and the
        // result lists can change later.
        isValid = true;
    }
}
