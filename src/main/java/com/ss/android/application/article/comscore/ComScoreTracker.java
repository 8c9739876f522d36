/*
 * Sends a background GET to an article's ComScore tracking URL through an RxJava Observable and
 * does not wait for the reply. The request runs on the IO scheduler; its body goes to an empty
 * handler, and errors are logged and passed to the crash reporter. The boolean result tells only
 * whether a request was scheduled, not whether it succeeded.
 */
package com.ss.android.application.article.comscore;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.retrofit.RetrofitApiClient;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.CrashReporter;
import com.ss.android.utils.kit.Logger;

import rx.Observable;
import rx.Subscriber;

public class ComScoreTracker {

    /**
     * Requests the article's ComScore tracking url in the background.
     * Returns false when there is nothing to track or no network.
     */
    public static boolean trackComScore(Article article, Context context) {
        Logger.debug("comscore_tag", "try track comscore");

        // Network availability is checked with the application context, so any context passed in
        // works for the check.
        if (article == null || TextUtils.isEmpty(article.comScoreTrackUrl)
                || context == null || !NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            return false;
        }

        // The URL is read once here, so later changes to the article do not affect the request
        // already scheduled.
        final String trackUrl = article.comScoreTrackUrl;
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Any exception from the request is passed to onError, so it does not escape on
                // the worker thread.
                try {
                    String result = RetrofitApiClient.getInstance().get(trackUrl);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(ThreadPools.ioScheduler()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("comscore_tag", "", e);
                // A failure in the crash reporter is only logged, so onError itself never throws.
                try {
                    CrashReporter.logException(e);
                } catch (Exception err) {
                    Logger.error("comscore_tag", "", err);
                }
            }

            @Override
            public void onNext(String result) {
                handleTrackResult(result);
            }

            public void handleTrackResult(String result) {
            }
        });

        // True is returned as soon as the request is scheduled, before it has run.
        return true;
    }
}
