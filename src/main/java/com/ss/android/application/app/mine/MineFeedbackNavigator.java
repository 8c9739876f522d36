package com.ss.android.application.app.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.application.app.feedback.FeedbackManager;
import com.ss.android.framework.finder.cache.CacheManager;
import com.ss.android.network.threadpool.ThreadPools;

/**
 * The me tab's helper: opens the user's feedback threads, and for the settings screen clears the
 * app's cache and tells the screen when that is done.
 */
public class MineFeedbackNavigator {
    public interface Callback {
        void onDataRefreshed();

        void onCacheCleared();
    }

    private final Activity activity;
    private final Callback callback;
    private final CacheManager.CacheSizeListener sizeListener;

    public MineFeedbackNavigator(Activity activity, Callback callback, CacheManager.CacheSizeListener sizeListener) {
        this.activity = activity;
        this.callback = callback;
        this.sizeListener = sizeListener;
    }

    /** The user's gender as the settings name it (R.array.gender_array, ids from 1); "" while unset. */
    public static String getGenderText(Context context) {
        int id = com.ss.android.application.app.settings.AppLocalSettingModel.getInstance().getUserGenderId();
        String[] names = context.getResources().getStringArray(com.ss.android.article.whatshot.R.array.gender_array);
        return id >= 1 && id <= names.length ? names[id - 1] : "";
    }

    public static void openFeedback(Context context, boolean hasNewMessage) {
        Bundle bundle = new Bundle();
        bundle.putString("key_appkey", "article-pagenewark-android");
        bundle.putBoolean("has_new_message", hasNewMessage);
        FeedbackManager.getInstance().jumpToMyFeedBackPage(context, bundle);
    }

    /** Clears the cache folders off the main thread, then reports size 0 and calls onCacheCleared. */
    public void clearCache() {
        CacheManager cacheManager = CacheManager.getInstance(activity);
        Handler main = new Handler(Looper.getMainLooper());
        ThreadPools.execute(() -> {
            cacheManager.clearCache();
            main.post(() -> {
                sizeListener.onCacheSizeUpdated(0, 0);
                callback.onCacheCleared();
            });
        });
    }
}
