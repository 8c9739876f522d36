/*
 * Holds one request's outcome: success and cancel flags, any exception, the body text and its own
 * new RequestStats.
 */
package com.ss.android.framework.retrofit;

import com.ss.android.framework.retrofit.stats.RequestStats;

/** Request result with stats. */
public class RequestResult {
    public boolean success;
    public Exception exception;
    public boolean cancelled;
    public String body;
    public RequestStats stats = new RequestStats();
}
