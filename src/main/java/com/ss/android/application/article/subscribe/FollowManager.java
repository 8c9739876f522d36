package com.ss.android.application.article.subscribe;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.gson.Gson;
import com.ss.android.application.subscribe.BaseSubscribeManager;
import com.ss.android.application.subscribe.SubscribeListItem;
import com.ss.android.framework.AppContextHolder;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.network.NetworkClient;
import com.ss.android.network.threadpool.ThreadPools;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's store of followed sources: BaseSubscribeManager filled from the subscription list
 * request, with follow and unfollow sent to the server.
 */
public class FollowManager extends BaseSubscribeManager {
    public static final String SUBSCRIBE_LIST_URL = ApiPaths.buildServiceUrl("/api/" + ApiPaths.API_VERSION + "/subscribe/list");
    public static final String FOLLOW_URL = ApiPaths.buildServiceUrl("/api/" + ApiPaths.API_VERSION + "/user/follow");
    public static final String UNFOLLOW_URL = ApiPaths.buildServiceUrl("/api/" + ApiPaths.API_VERSION + "/user/unfollow");

    private static volatile FollowManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean changed;
    private List<SubscribeListItem> updatedSources;

    private FollowManager() {
        context = AppContextHolder.appContext;
        gson = new Gson();
        setAuthInfoProvider(() -> {
            try {
                return NetworkClient.getInstance().get(SUBSCRIBE_LIST_URL);
            } catch (Exception e) {
                return null;
            }
        });
    }

    public static FollowManager getInstance() {
        if (instance == null) {
            synchronized (FollowManager.class) {
                if (instance == null) {
                    instance = new FollowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the follow or unfollow on a background thread; on the main thread the store is updated,
     * listeners are told and the callback gets the state the server reports. A private account
     * that only takes a follow request answers "requested": the callback's onDone.
     */
    @Override
    public void updateSubscription(final boolean subscribe, final SubscribeListItem item, final SubscribeCallback callback) {
        ThreadPools.execute(() -> {
            List<Pair<String, String>> form = new ArrayList<>();
            form.add(new Pair<>("user_id", String.valueOf(item.getSourceId())));
            String status = null;
            try {
                JSONObject json = new JSONObject(NetworkClient.getInstance().postForm(subscribe ? FOLLOW_URL : UNFOLLOW_URL, form, null, null));
                if ("success".equals(json.optString("message"))) {
                    status = json.optJSONObject("data").optString("status");
                }
            } catch (Exception e) {
                status = null;
            }
            final String result = status;
            mainHandler.post(() -> {
                if ("requested".equals(result)) {
                    if (callback != null) {
                        callback.onDone();
                    }
                    return;
                }
                boolean success = result != null;
                if (success) {
                    changed = true;
                    if (subscribe) {
                        subscribeItem(item, true);
                    } else {
                        removeSubscription(item.getSourceId(), true);
                    }
                }
                if (callback != null) {
                    callback.onResult(success, item.getSourceId(), success ? subscribe : isSubscribed(item.getSourceId()));
                }
            });
        });
    }

    public void changeFollowState(boolean subscribe, SubscribeListItem item, SubscribeCallback callback) {
        updateSubscription(subscribe, item, callback);
    }

    public void subscribe(boolean subscribe, SubscribeListItem item, SubscribeCallback callback) {
        updateSubscription(subscribe, item, callback);
    }

    public void follow(boolean subscribe, SubscribeListItem item, SubscribeCallback callback) {
        updateSubscription(subscribe, item, callback);
    }

    public boolean isChanged() {
        return changed;
    }

    public void clearChanged() {
        changed = false;
    }

    public void setUpdatedSources(List<SubscribeListItem> sources) {
        updatedSources = sources;
    }
}
