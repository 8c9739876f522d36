/*
 * Looks up a playable URL for an ad video. It requests play info for the video id, sending the
 * signature as the Authorization header, and reads data.video_list.video_1.main_url from the JSON
 * reply. A non-empty result is cached in the VideoInfo's localPath and emitted once. The request
 * is deferred until subscription, and each subscription repeats it.
 */
package com.ss.android.application.article.video;

import android.text.TextUtils;

import com.ss.android.application.article.ad.model.AdContract;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.framework.retrofit.RetrofitApiClient;
import com.ss.android.network.threadpool.ThreadPools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class VideoPlayInfoApi {
    final static String PLAY_INFO_URL = ApiPaths.API_HOST
            + "/video/openapi/v1/?action=GetVideoPlayInfo&nobase64=true&video_id=";

    /**
     * For null or invalid info, returns Observable.empty() without any network call. Otherwise the
     * request runs on the IO scheduler and results arrive on the main thread.
     */
    public static Observable<String> fetchPlayUrl(final AdContract.VideoInfo videoInfo) {
        if (videoInfo == null || !videoInfo.isValid()) {
            return Observable.empty();
        }
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // The id is appended unencoded after video_id= at the end of the query string.
                    String url = PLAY_INFO_URL + videoInfo.mId;
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", videoInfo.mSignature);
                    String response =
                            RetrofitApiClient.getInstance().getWithParams(url, headers);
                    String mainUrl = parseMainUrl(response);
                    if (!TextUtils.isEmpty(mainUrl)) {
                        // A non-empty URL is written back into the caller's VideoInfo. An empty or
                        // missing one leaves localPath untouched but is still emitted below.
                        videoInfo.localPath = mainUrl;
                    }
                    subscriber.onNext(mainUrl);
                    subscriber.onCompleted();

                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(ThreadPools.ioScheduler()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns null when the reply is not valid JSON or has no data or video_list object.
     */
    static String parseMainUrl(String response) {
        String mainUrl = null;
        try {
            JSONObject jsonObject = (new JSONObject(response)).optJSONObject("data");
            if (jsonObject == null) { return mainUrl; }
            jsonObject = jsonObject.optJSONObject("video_list");
            if (jsonObject == null) { return mainUrl; }

            // optString gives an empty string when main_url is absent. A missing video_1 throws
            // NullPointerException, which escapes the JSONException catch and reaches
            // fetchPlayUrl's Throwable handler as onError.
            mainUrl = jsonObject.optJSONObject("video_1").optString("main_url");
        } catch (JSONException e) {}
        return mainUrl;
    }
}
