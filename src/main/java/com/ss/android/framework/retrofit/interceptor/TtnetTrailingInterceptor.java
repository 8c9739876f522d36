package com.ss.android.framework.retrofit.interceptor;

/** Last of the TTNet chain; its TAG names the network log. */
public class TtnetTrailingInterceptor extends TrailingInterceptor {
    public static final String TAG = "Network";
}
