/*
 * Lazily creates one shared client that sends the topic detail, follow and unfollow requests, each
 * with the caller's parameter map and ApiPaths.API_HOST. The constructor builds two service
 * proxies once. The Retrofit one is always created, and a second one comes from TTNetManager's
 * service locator only when that locator reports it is available. Each request method asks the
 * base class's shouldUseTtnet() whether to use the TTNet proxy, which it executes synchronously
 * and returns the body of, or to hand the Retrofit call to executeCall. Every request blocks the
 * calling thread and may throw.
 */
package com.ss.android.application.article.detail.newdetail.topic.service;

import com.bytedance.ttnet_wrapper.TTNetManager;
import com.bytedance.ttnet_wrapper.apiclient.locator.ServiceLocator;
import com.ss.android.application.app.search.service.SearchApiClient;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.framework.retrofit.BaseApiClient;

import java.util.Map;

/**
 * Provides all api for topic
 */
public class TopicApiClient extends BaseApiClient {
    private static volatile TopicApiClient instance;
    private ITopicApiService topicApiService;
    private final ServiceLocator ttNetApiClient;
    private ITopicApiServiceForTTNet topicApiServiceForTTNet;

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static TopicApiClient getInstance() {
        // Double-checked locking. The outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both passed the first one from each constructing a
        // client. volatile makes the finished object visible to other threads.
        if (instance == null) {
            synchronized (SearchApiClient.class) {
                if (instance == null) {
                    instance = new TopicApiClient();
                }
            }
        }
        return instance;
    }

    private TopicApiClient() {
        topicApiService = TopicRetrofit.build().create(ITopicApiService.class);
        ttNetApiClient = TTNetManager.getInstance().getServiceLocator();
        // When the locator is unavailable, topicApiServiceForTTNet stays null, which
        // isTtnetEnabled reports as false.
        if (ttNetApiClient.isAvailable()) {
            topicApiServiceForTTNet = ttNetApiClient.getService(ApiPaths.TTNET_API_HOST,
                                                                ITopicApiServiceForTTNet.class);
        }
    }

    @Override
    protected boolean isTtnetEnabled() {
        return topicApiServiceForTTNet != null;
    }

    /**
     * Gets topic detail.
     *
     * @param parameters the parameters
     */
    public String getTopicDetail(Map<String, Object> parameters) throws Exception {
        if (shouldUseTtnet()) {
            // execute() runs the request on the current thread, and its body is returned as is,
            // without going through executeCall.
            return topicApiServiceForTTNet.getTopicDetailInfo(ApiPaths.API_HOST, parameters).execute()
                    .body();
        }
        return executeCall(topicApiService.getTopicDetailInfo(ApiPaths.API_HOST, parameters), null);
    }

    /**
     * Follow topic.
     *
     * @param parameters the parameters
     * @throws Exception the exception
     */
    public String followTopic(Map<String, Object> parameters) throws Exception {
        if (shouldUseTtnet()) {
            return topicApiServiceForTTNet.postTopicFollow(ApiPaths.API_HOST, parameters).execute().body();
        }
        return executeCall(topicApiService.postTopicFollow(ApiPaths.API_HOST, parameters), null);
    }

    /**
     * Unfollow topic.
     *
     * @param parameters the parameters
     */
    public String unfollowTopic(Map<String, Object> parameters) throws Exception {
        if (shouldUseTtnet()) {
            return topicApiServiceForTTNet.postTopicUnFollow(ApiPaths.API_HOST, parameters).execute().body();
        }
        return executeCall(topicApiService.postTopicUnFollow(ApiPaths.API_HOST, parameters), null);
    }
}
