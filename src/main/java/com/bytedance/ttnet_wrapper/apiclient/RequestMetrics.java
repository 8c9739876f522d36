/*
 * Read-only view of one request's outcome: URL, host, alias, status, success, per-phase timings in
 * milliseconds, retry count, byte counts, reuse and cache flags, and a JSON extras object.
 */
package com.bytedance.ttnet_wrapper.apiclient;

import org.json.JSONObject;

public interface RequestMetrics {
    String getAlias();
    String getUrl();
    boolean isSuccess();
    long getStartTimeMs();
    long getEndTimeMs();
    long getTotalTimeMs();
    long getRetryCount();
    int getStatusCode();
    long getDnsTimeMs();
    long getConnectTimeMs();
    long getSslTimeMs();
    long getSendTimeMs();
    long getWaitTimeMs();
    long getReceiveTimeMs();
    long getRttMs();
    boolean isReused();
    long getJitterMs();
    long getRequestBytes();
    long getResponseBytes();
    String getHost();
    JSONObject getExtras();
    boolean isCacheHit();

}
