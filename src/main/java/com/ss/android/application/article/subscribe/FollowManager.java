/*
 * Keeps the app's set of followed sources and sends follow and unfollow requests to the server.
 * updateSubscription posts the form on a ThreadPools worker, then returns to the main thread
 * through mainHandler, so the store, the listeners and the callback are only touched there. The
 * changed and unfollowed flags record that a change went through and stay set until clearChanged
 * (or setChanged for changed) resets them. Most of the other public methods forward unchanged to
 * BaseSubscribeManager or to updateSubscription under other names. The single instance comes from
 * getInstance.
 */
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
import java.util.HashMap;
import java.util.List;

/**
 * The app's store of followed sources: BaseSubscribeManager filled from the subscription list
 * request, with follow and unfollow sent to the server.
 */
public class FollowManager extends BaseSubscribeManager {
    /**
     * Full service URLs are built once, when the class loads, from the API version;
     * updateSubscription picks FOLLOW_URL or UNFOLLOW_URL by its subscribe flag.
     */
    public static final String SUBSCRIBE_LIST_URL = ApiPaths.buildServiceUrl("/api/" + ApiPaths.API_VERSION + "/subscribe/list");
    public static final String FOLLOW_URL = ApiPaths.buildServiceUrl("/api/" + ApiPaths.API_VERSION + "/user/follow");
    public static final String UNFOLLOW_URL = ApiPaths.buildServiceUrl("/api/" + ApiPaths.API_VERSION + "/user/unfollow");

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile FollowManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by a successful follow or unfollow, by refresh and by setChanged; isChanged and its
     * aliases read it.
     */
    private boolean changed;
    /**
     * Once a successful unfollow sets it, later follows don't clear it; only clearChanged does.
     */
    private boolean unfollowed;
    private List<SubscribeListItem> updatedSources;

    private FollowManager() {
        context = AppContextHolder.appContext;
        gson = new Gson();
        // The provider fetches the subscription list with a plain GET and yields null instead of
        // throwing when the request fails.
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
                // Checked again under the lock because another thread may have created the
                // instance between the first check and taking the lock.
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
            // The request carries one form field, user_id, which holds the item's source id.
            List<Pair<String, String>> form = new ArrayList<>();
            form.add(new Pair<>("user_id", String.valueOf(item.getSourceId())));
            String status = null;
            try {
                JSONObject json = new JSONObject(NetworkClient.getInstance().postForm(subscribe ? FOLLOW_URL : UNFOLLOW_URL, form, null, null));
                if ("success".equals(json.optString("message"))) {
                    // A success message with no data object makes optJSONObject return null, and
                    // the call on it throws; the catch leaves status null, which counts as
                    // failure. A data object without a status field yields an empty string, which
                    // still counts as success below.
                    status = json.optJSONObject("data").optString("status");
                }
            } catch (Exception e) {
                status = null;
            }
            final String result = status;
            // Everything after the request runs on the main thread.
            mainHandler.post(() -> {
                // A "requested" answer changes neither the store nor the flags, and onResult is
                // never called for it.
                if ("requested".equals(result)) {
                    if (callback != null) {
                        callback.onDone();
                    }
                    return;
                }
                boolean success = result != null;
                if (success) {
                    changed = true;
                    // Only an unfollow sets the flag; a follow leaves its earlier value.
                    unfollowed |= !subscribe;
                    if (subscribe) {
                        subscribeItem(item, true);
                    } else {
                        removeSubscription(item.getSourceId(), true);
                    }
                } else {
                    notifyListenersFailed(null);
                }
                if (callback != null) {
                    // On failure the reported state is what the store still holds: a failed follow
                    // of source 7 that was not followed gives onResult(false, 7, false).
                    callback.onResult(success, item.getSourceId(), success ? subscribe : isSubscribed(item.getSourceId()));
                }
            });
        });
    }

    /**
     * Forwards unchanged to updateSubscription, as subscribe and follow below do.
     */
    public void changeFollowState(boolean subscribe, SubscribeListItem item, SubscribeCallback callback) {
        updateSubscription(subscribe, item, callback);
    }

    public void subscribe(boolean subscribe, SubscribeListItem item, SubscribeCallback callback) {
        updateSubscription(subscribe, item, callback);
    }

    public void follow(boolean subscribe, SubscribeListItem item, SubscribeCallback callback) {
        updateSubscription(subscribe, item, callback);
    }

    /**
     * isChanged, isFollowChanged and hasFollowChanged all read the same flag.
     */
    public boolean isChanged() {
        return changed;
    }

    public boolean isFollowChanged() {
        return changed;
    }

    public boolean hasFollowChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /** Whether an unfollow went through since the last clearChanged. */
    public boolean hasUnfollowed() {
        return unfollowed;
    }

    public void clearChanged() {
        changed = false;
        unfollowed = false;
    }

    public boolean isLoading() {
        return isRefreshing();
    }

    public int getFollowCount() {
        return getSubscribedCount();
    }

    public int getCount() {
        return getSubscribedCount();
    }

    public boolean isFollowing(long id) {
        return isSubscribed(id);
    }

    public boolean isFollowed(long id) {
        return isSubscribed(id);
    }

    public boolean contains(long id) {
        return isSubscribed(id);
    }

    public boolean isFollowListEmpty() {
        return isEmpty();
    }

    public HashMap<Long, SubscribeListItem> getFollowMap() {
        return getSubscribeItems();
    }

    public HashMap<Long, SubscribeListItem> getSubscribedSources() {
        return getSubscribeItems();
    }

    public void add(SubscribeListItem item) {
        subscribe(item);
    }

    public void addSubscribeListener(SubscribeListener listener) {
        addListener(listener);
    }

    public void removeSubscribeListener(SubscribeListener listener) {
        removeListener(listener);
    }

    /** Marks the source followed or not in the store without telling the listeners. */
    public void setSubscribed(long id, boolean subscribed) {
        if (subscribed) {
            // An item already in the store is reused so its other fields survive; otherwise a new
            // item carries only the id.
            SubscribeListItem item = getItem(id) != null ? getItem(id) : new SubscribeListItem();
            item.setSourceId(id);
            subscribeItem(item, false);
        } else {
            removeSubscription(id, false);
        }
    }

    public void notifySubscribeChanged(long id, boolean subscribed) {
        notifyListeners(id, subscribed);
    }

    /** A source already followed was followed again elsewhere (a web page): the follows count as changed and the listeners hear it as followed. */
    public void refresh(long id) {
        // The flag is set before the listeners are told, so a listener that checks isChanged
        // already sees true.
        setChanged(true);
        notifyListeners(id, true);
    }

    /** A block result: the blocked user leaves the store and the listeners are updated. */
    public void setFollowed(long userId, boolean blocked, boolean notify) {
        // Passes the same arguments through as updateFollow does.
        removeSubscriptionAndNotify(userId, blocked, notify);
    }

    public void updateFollow(long userId, boolean blocked, boolean notify) {
        removeSubscriptionAndNotify(userId, blocked, notify);
    }

    public void setUpdatedSources(List<SubscribeListItem> sources) {
        updatedSources = sources;
    }
}
