package com.ss.android.framework.retrofit.stats;

/** Statistics of one request. */
public class RequestStats {
}
