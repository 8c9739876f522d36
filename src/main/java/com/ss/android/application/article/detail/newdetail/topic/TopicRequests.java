/*
 * Runs the topic network calls (detail load, follow toggle and vote) as one-shot RxJava 1
 * observables. Each call builds an OnSubscribe that performs a blocking request on the IO thread
 * pool, parses the reply and emits one entity. observeOn then hands the result to a callback on
 * the Android main thread. Results and failures reach the caller only through the nested callback
 * interfaces. The methods return nothing and keep no state, so a request cannot be cancelled once
 * it has started.
 */
package com.ss.android.application.article.detail.newdetail.topic;

import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.app.topic.TopicVoteApi;
import com.ss.android.application.article.detail.newdetail.topic.entity.StatusEntity;
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicDetailEntity;
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicVoteEntity;
import com.ss.android.application.article.detail.newdetail.topic.service.TopicApiClient;
import com.ss.android.common.util.DurationFormatter;
import com.ss.android.framework.retrofit.RetrofitApiClient;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.GsonProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class TopicRequests {

    /**
     * Receives either the parsed detail or a failure signal, both on the main thread.
     */
    public interface DetailCallback {
        void onDetailSuccess(TopicDetailEntity entity);

        void onDetailError();
    }

    /**
     * Told the follow state the server reports after a follow or unfollow request; onUnfollowed is
     * also used for failures.
     */
    public interface FollowCallback {
        void onFollowed();

        void onUnfollowed();
    }

    /**
     * onVoteStart fires synchronously on the caller's thread before the request; the success or
     * error call follows later on the main thread.
     */
    public interface VoteCallback {
        void onVoteStart();
        void onVoteSuccess(TopicVoteEntity entity);

        void onVoteError(String msg);
    }


    /**
     * Requests details for forumId and copies imprId onto the entity before parsing, so the
     * delivered entity carries the impression id passed in.
     */
    public static void loadTopicDetail(final long forumId, final String imprId, final DetailCallback callback) {
        Observable.create(
                new Observable.OnSubscribe<TopicDetailEntity>() {
                    @Override
                    public void call(final Subscriber<? super TopicDetailEntity> subscriber) {
                        fetchDetail(subscriber);
                    }

                    public void fetchDetail(final Subscriber<? super TopicDetailEntity> subscriber) {
                        Map<String, Object> queryMap = new HashMap<String, Object>();
                        queryMap.put("forum_id", forumId);
                        try {
                            // A blocking call, kept off the main thread because subscribeOn places
                            // this whole block on the IO scheduler.
                            String response = TopicApiClient.getInstance().getTopicDetail(queryMap);
                            TopicDetailEntity entity = new TopicDetailEntity();
                            entity.imprId = imprId;
                            if (!entity.parse(response)) {
                                subscriber.onError(new Throwable("response data error"));
                            }
                            subscriber.onNext(entity);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                        subscriber.onError(new Throwable("json error"));
                    }
                }
        )
                .subscribeOn(ThreadPools.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TopicDetailEntity>() {
                    @Override
                    public void onNext(TopicDetailEntity follow) {
                        deliverDetail(follow);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error message is toasted only when isDebugMode() is true; in every
                        // case a non-null callback gets onDetailError.
                        if (DurationFormatter.isDebugMode()) {
                            ToastUtils.show(e.getMessage(), Toast.LENGTH_LONG);
                        }

                        if (callback != null) {
                            callback.onDetailError();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // Passes the entity to onDetailSuccess when a callback was given; with a null
                    // callback the result is dropped.
                    public void deliverDetail(TopicDetailEntity detail) {
                        if (callback != null) {
                            callback.onDetailSuccess(detail);
                        }
                    }
                });

    }

    /**
     * @param action true: follow; false: unfollow
     */
    public static void toggleFollow(final long forumId, final boolean action, final FollowCallback callback) {
        // Sends a follow or unfollow request for forumId and reports the status the server returns
        // rather than assuming the requested one.
        Observable.create(
                new Observable.OnSubscribe<StatusEntity>() {
                    @Override
                    public void call(final Subscriber<? super StatusEntity> subscriber) {
                        fetchStatus(subscriber);
                    }

                    public void fetchStatus(final Subscriber<? super StatusEntity> subscriber) {
                        Map<String, Object> queryMap = new HashMap<String, Object>();
                        // Unlike the detail request, forum_id goes out here as a string.
                        queryMap.put("forum_id", String.valueOf(forumId));
                        try {
                            String response = "";
                            // Both branches send the same query map; only the endpoint differs.
                            if (action) {
                                response = TopicApiClient.getInstance().followTopic(queryMap);
                            } else {
                                response = TopicApiClient.getInstance().unfollowTopic(queryMap);
                            }

                            // The anonymous TypeToken subclass keeps the full generic type, so
                            // Gson can build data as a StatusEntity despite erasure.
                            ApiResponse<StatusEntity> apiResponse = GsonProvider.getGson().fromJson(response, new TypeToken<ApiResponse<StatusEntity>>() {
                            }.getType());
                            // Only a parsed reply with non-null data and isSuccess() true is
                            // emitted as a value.
                            if (apiResponse != null && apiResponse.data != null && apiResponse.isSuccess()) {
                                subscriber.onNext(apiResponse.data);
                                subscriber.onCompleted();
                            }

                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                        subscriber.onError(new Throwable("error"));
                    }
                }
        )
                .subscribeOn(ThreadPools.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StatusEntity>() {
                    @Override
                    public void onNext(StatusEntity follow) {
                        deliverStatus(follow);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure is reported to the caller as unfollowed.
                        callback.onUnfollowed();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    public void deliverStatus(StatusEntity status) {
                        // Status 1 maps to followed and 0 to unfollowed; any other value triggers
                        // no callback, for example a status of 2 calls neither method.
                        if (status.status == 1) {
                            callback.onFollowed();
                        } else if (status.status == 0) {
                            callback.onUnfollowed();
                        }
                    }
                });

    }

    /**
     * Posts a vote for voteId with the chosen options. A null callback is reported and the method
     * returns before any request, so later callback checks see a non-null value.
     */
    public static void vote(final long voteId, final int actionType, final List<Long> optionIds, final VoteCallback callback) {
        if(callback == null){
            ErrorReporter.report(new Throwable("Callback is Null"));
            return;
        }

        // Runs on the caller's thread before subscribing, ahead of any network work.
        callback.onVoteStart();

        Observable.create(
                new Observable.OnSubscribe<TopicVoteEntity>() {
                    @Override
                    public void call(final Subscriber<? super TopicVoteEntity> subscriber) {
                        fetchVote(subscriber);
                    }

                    public void fetchVote(final Subscriber<? super TopicVoteEntity> subscriber) {
                        try {
                            // Builds a body such as
                            // {"action_type":1,"vote_id":7,"option_ids":[3,5]} for actionType 1,
                            // voteId 7 and optionIds [3, 5].
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("action_type", actionType);
                                jo.put("vote_id", voteId);
                                JSONArray idsArray = new JSONArray();
                                // A null optionIds throws here. That NullPointerException skips
                                // the inner catch and reaches the outer one, which signals
                                // onError.
                                for ( Long item : optionIds) {
                                    idsArray.put(item.longValue());
                                }
                                jo.put("option_ids", idsArray);
                            } catch (JSONException e1) {
                                ErrorReporter.report(e1);
                            }

                            String json = jo.toString();
                            String response = RetrofitApiClient.getInstance().post(TopicVoteApi.VOTE_URL, json);

                            ApiResponse<TopicVoteEntity> apiResponse = GsonProvider.getGson().fromJson(response, new TypeToken<ApiResponse<TopicVoteEntity>>() {
                            }.getType());
                            // Uses the same success test as the follow request; on failure the raw
                            // response text is attached to the reported exception.
                            if (apiResponse != null && apiResponse.data != null && apiResponse.isSuccess()) {
                                subscriber.onNext(apiResponse.data);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(new Exception("Vote Response is not successful!"));
                                ErrorReporter.report(new RuntimeException("Take it Easy! Awesome response from topic/vote api:" + response));
                            }

                        } catch (Exception e) {
                            // Network and parse exceptions go to onError and are also reported.
                            subscriber.onError(e);
                            ErrorReporter.report(e);
                        }
                    }
                }
        )
                .subscribeOn(ThreadPools.ioScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TopicVoteEntity>() {
                    @Override
                    public void onNext(TopicVoteEntity follow) {
                        // Runs on the main thread; the entity goes unchanged to onVoteSuccess.
                        deliverVote(follow);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // The callback receives e.toString(), which includes the exception
                            // class name as well as its message.
                            callback.onVoteError(e.toString());
                            ErrorReporter.report(e);
                        } else {
                            ErrorReporter.report(new Throwable("Callback is Null"));
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    public void deliverVote(TopicVoteEntity voteEntity) {
                        if (callback != null) {
                            callback.onVoteSuccess(voteEntity);
                        } else {
                            ErrorReporter.report(new Throwable("Callback is Null"));
                        }
                    }
                });

    }



}
