/*
 * Asks the article API for a short form of a share URL and reports it back, with a five-second
 * timeout racing the network call. A single AtomicBoolean decides which of the timeout, the
 * success path and the failure paths gets to call the callback.
 */
package com.ss.android.application.social.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.application.article.feed.ArticleApiClient;
import com.ss.android.application.article.share.ShareChannel;
import com.ss.android.application.article.share.delegate.ShareLauncher;
import com.ss.android.buzz.app.BuzzAppInfo;
import com.ss.android.network.threadpool.ThreadTask;
import com.ss.android.uilib.dialog.LoadingDialog;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.Logger;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Shortens a URL on a worker thread while a loading dialog shows. The caller gets at most one of
 * onSuccess or onFailure, on the main thread.
 */
public class ShortUrlShare implements ShareLauncher {
  @Override
  public void launchShare(final Activity activity, final String url, final ShareChannel.ShortenCallback callback) {
    // A null or empty URL fails at once, on the calling thread, and no dialog is shown.
    if (url == null || url.isEmpty()) {
      Logger.e("shortUrl", "origin url is empty");
      callback.onFailure();
      return;
    }

    final LoadingDialog dialog = LoadingDialog.Companion.newInstance(null);
    // The activity must be an AppCompatActivity, because the cast is needed to reach its support
    // fragment manager.
    dialog.showDialog(((AppCompatActivity) activity).getSupportFragmentManager());

    final AtomicBoolean callbackDone = new AtomicBoolean(false);
    final Runnable failure = new Runnable() {
      @Override
      public void run() {
        if (!callbackDone.getAndSet(true)) {
          dialog.dismissAllowingStateLoss();
          callback.onFailure();
        }
      }
    };

    final Handler handler = new Handler(Looper.getMainLooper());
    // Timeout example: if the response arrives after 6 seconds, this runnable has already set
    // callbackDone at 5 seconds and called onFailure, so the late short URL is dropped.
    handler.postDelayed(failure, 5000);

    Runnable task = new Runnable() {
      @Override
      public void run() {
        // A TreeMap keeps the body keys in sorted order, app_id before url.
        Map<String, Object> params = new TreeMap<>();
        params.put("app_id", BuzzAppInfo.INSTANCE.getAid());
        params.put("url", url);
        String bodyStr = GsonProvider.getGson().toJson(params);
        boolean shortenSuccess = false;
        try {
          String resStr = ArticleApiClient.getInstance().getShortUrl(bodyStr);
          JSONObject ret = new JSONObject(resStr);
          if (ret.optString("message").equals("success")) {
            JSONObject data = ret.getJSONObject("data");
            String shortUrl = data.optString("short_url", null);
            if (!TextUtils.isEmpty(shortUrl) && !callbackDone.getAndSet(true)) {
              shortenSuccess = true;
              handler.removeCallbacks(failure);
              // The share goes on on the main thread: its listeners update the page (LiveData, toasts).
              handler.post(() -> callback.onSuccess(shortUrl));
            }
          }
          // Covers a reply whose message is not success or whose short_url is empty; the flag
          // check keeps this from firing once the timeout has already fired.
          if (!shortenSuccess && !callbackDone.getAndSet(true)) {
            handler.post(callback::onFailure);
          }
        } catch (Exception e) {
          e.printStackTrace();
          if (!callbackDone.getAndSet(true)) {
            handler.removeCallbacks(failure);
            handler.post(callback::onFailure);
          }
        } finally {
          // Runs on the worker thread in every outcome, so the dialog also closes when the request
          // throws.
          dialog.dismissAllowingStateLoss();
        }
      }
    };

    ThreadTask threadTask = new ThreadTask(task, "get_short_url", true);
    threadTask.execute();
  }
}
