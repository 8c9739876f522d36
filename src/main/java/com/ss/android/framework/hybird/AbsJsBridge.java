package com.ss.android.framework.hybird;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.webkit.WebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers a page's bridge calls (app-scheme links the page opens) for the hosts it registers in
 * sSupportedHosts.
 */
public abstract class AbsJsBridge {
    protected static final Map<String, Boolean> sSupportedHosts = new ConcurrentHashMap<>();

    private final Context mContext;

    public AbsJsBridge(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** The activity the bridge's page is in, or null when its context is none. */
    public Activity getActivity() {
        Context context = mContext;
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public static boolean isSupportedHost(String host) {
        return host != null && Boolean.TRUE.equals(sSupportedHosts.get(host));
    }

    /** Handles the call; true when the link needs no further loading. */
    public abstract boolean handleUri(WebView webView, Uri uri);
}
