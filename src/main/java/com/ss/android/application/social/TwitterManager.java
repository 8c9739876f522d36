/*
 * Wraps the Twitter SDK login flow. init configures the SDK once per process, using the given keys
 * and the shared thread pool, and must run before login. getInstance returns a lazily created
 * singleton. login starts authorization with a new TwitterAuthClient, and the host activity must
 * pass its onActivityResult calls to this class so that the client receives the result. isLoggedIn
 * requires both an active Twitter session and a share type of 1 or 2 from ShareDelegate.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ss.android.application.article.share.delegate.ShareDelegate;
import com.ss.android.network.threadpool.ThreadPools;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.concurrent.atomic.AtomicBoolean;

public class TwitterManager {
    private static volatile TwitterManager instance;
    /**
     * compareAndSet lets only the first init call configure the SDK; keys passed to later calls
     * are ignored.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private TwitterAuthClient loginHandler;

    private TwitterManager() {
    }

    public static TwitterManager getInstance() {
        // Double-checked locking; the volatile field ensures that other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (TwitterManager.class) {
                if (instance == null) {
                    instance = new TwitterManager();
                }
            }
        }
        return instance;
    }

    public static void init(Context context, String consumeKey, String secretKey) {
        if (initialized.compareAndSet(false, true)) {
            Twitter.initialize(new TwitterConfig.Builder(context)
                    .twitterAuthConfig(new TwitterAuthConfig(consumeKey, secretKey))
                    .executorService(ThreadPools.getExecutor())
                    .debug(false)
                    .build());
        }
    }

    public void login(Activity activity, Callback<TwitterSession> callback) {
        if (activity == null || callback == null) {
            return;
        }

        // Each login replaces the previous client, so only the latest authorization receives
        // forwarded results.
        loginHandler = new TwitterAuthClient();
        loginHandler.authorize(activity, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before any login, getRequestCode returns 0 and loginHandler is null, so nothing is
        // forwarded.
        if (requestCode == getRequestCode() && loginHandler != null) {
            loginHandler.onActivityResult(requestCode, resultCode, data);
        }
    }


    public int getRequestCode() {
        return loginHandler == null ? 0 : loginHandler.getRequestCode();
    }

    public boolean isLoggedIn() {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        final int type = ShareDelegate.getInstance().getShareType();
        return (type == 1 || type == 2) && session != null;
    }
}
