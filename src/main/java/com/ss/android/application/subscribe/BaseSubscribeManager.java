/*
 * Keeps the subscribed sources in memory as an ordered map from source id to item, and tells
 * listeners and filters about each change. `refresh` runs `fetchSubscribeList` on a background
 * scheduler. That method parses the JSON text from the `AuthInfoProvider`, replaces the whole map
 * and posts a sticky `SubscribeEvent`. The result lands on the main thread, which clears
 * `refreshing` and stamps `lastRefreshTime`. `subscribeItem` and the removal methods change the
 * map, then notify listeners and run `applyFilters`. `fetchSubscribeList` needs
 * `authInfoProvider`, `gson` and `context` to be set first.
 */
package com.ss.android.application.subscribe;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.common.utility.LogUtil;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.IterableContainer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.network.threadpool.ThreadPools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public abstract class BaseSubscribeManager implements SubscribeApi {

  protected static final String TAG = "a";

  protected Context context;
  protected Gson gson;
  private AuthInfoProvider authInfoProvider;
  /**
   * Milliseconds of the last successful refresh. It starts at 0, so the first non-forced refresh
   * always passes the time check.
   */
  long lastRefreshTime;
  /**
   * Set true once a fetch has succeeded and filled the map.
   */
  boolean loaded;

  /**
   * `subscribeItem` and `replaceAll` build a new map and swap the reference, so readers see either
   * the old map or the new one. The removal methods change the current map in place.
   */
  private volatile LinkedHashMap<Long, SubscribeListItem> subscribeItems = new LinkedHashMap<>();
  /**
   * Blocks a second refresh while one is running. It is set before the work starts and cleared by
   * the result subscriber, or right here when the subscriber has already unsubscribed.
   */
  boolean refreshing = false;

  /**
   * `applyFilters` moves each id it sees into one of these two sets, so an id sits in at most one
   * of them and records the last direction applied.
   */
  @Deprecated private HashSet<Long> subscribedIds = new HashSet<>();
  @Deprecated private HashSet<Long> unsubscribedIds = new HashSet<>();

  private final IterableContainer<SubscribeListener> subscribeListeners = new IterableContainer<>();
  private final IterableContainer<SubscribeFilter> filters = new IterableContainer<>();

  public void setAuthInfoProvider(AuthInfoProvider authInfoProvider) {
    this.authInfoProvider = authInfoProvider;
  }

  /**
   * `onSubscribeChanged` comes from `notifyListeners`, and `onSubscribeUpdated` from
   * `removeSubscriptionAndNotify`. The two defaults do nothing, so implementers may skip them.
   */
  public static interface SubscribeListener {

    public void onSubscribeChanged(long source_id, boolean subscribe);

    default void onSubscribeUpdated(long source_id, boolean subscribe) {

    }

    /** A follow or unfollow request failed. */
    default void onSubscribeFailed(String message) {
    }
  }

  public static class SubscribeEvent {

    /**
     * Stays -1 unless set. `refresh` posts 1 as a sticky event after a successful fetch, and the
     * result subscriber posts 0 when the stream ends.
     */
    public int status = -1;
  }

  @Override
  public void addListener(SubscribeListener listener) {
    // A listener already in the container is not added a second time.
    if (subscribeListeners.contains(listener)) {
      return;
    }

    subscribeListeners.add(listener);
  }

  @Override
  public void removeListener(SubscribeListener listener) {

    subscribeListeners.remove(listener);
  }

  public int getSubscribedCount() {
    return subscribeItems.size();
  }

  public boolean isRefreshing() {
    return refreshing;
  }

  /**
   * Without `force`, a call within 4 hours (4*60*60*1000 = 14,400,000 ms) of the last success does
   * nothing. For example, a call three hours after a success returns at once. The subscriber is
   * always built with `isForce` false, so a status-0 event is posted both when the refresh ends
   * and when it fails.
   */
  public void refresh(final boolean force) {
    if (this.refreshing) {
      return;
    }
    // without force, refresh at most once every 4 hours
    if (!force
        && System.currentTimeMillis() - this.lastRefreshTime < 4 * 60 * 60 * 1000) {
      return;
    }
    LogUtil.debug(TAG, "try refresh Subscribed List");
    this.refreshing = true;
    Observable.create(new Observable.OnSubscribe<Boolean>() {
      @Override
      public void call(Subscriber<? super Boolean> subscriber) {
        List<SubscribeListItem> list = new ArrayList<>();

        boolean success = fetchSubscribeList(list);
        if (success) {
          // The map is swapped and `loaded` is set before the event is posted. The event is
          // sticky, so subscribers that register later still receive status 1.
          replaceAll(list);
          loaded = true;

          SubscribeEvent event = new SubscribeEvent();
          event.status = 1;
          org.greenrobot.eventbus.EventBus.getDefault().postSticky(event);
        }

        // On success the subscriber gets `onNext(true)`, then `onCompleted`. On failure it gets
        // `onNext(false)`, then `onError`. If it has already unsubscribed, no callback will clear
        // `refreshing`, so it is cleared here.
        if (!subscriber.isUnsubscribed()) {
          subscriber.onNext(success);
          if (success) {
            subscriber.onCompleted();
          } else {
            subscriber.onError(new Throwable("Network error"));
          }
        } else {
          refreshing = false;
        }
      }
    })
        .subscribeOn(ThreadPools.backgroundScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(createRefreshSubscriber(false));
  }

  @Deprecated
  public boolean hasPendingIds() {
    return subscribedIds.size() > 0 || unsubscribedIds.size() > 0;
  }

  @Deprecated
  public void clearPendingIds() {
    subscribedIds.clear();
    unsubscribedIds.clear();
  }

  public boolean isSubscribed(long source_id) {
    SubscribeListItem item = getItem(source_id);
    // Needs both an entry in the map and `has_subscribed` equal to 1. An item kept with 0 does not
    // count.
    return item != null && item.getHasSubscribed() == 1;
  }

  public SubscribeListItem getItem(long source_id) {
    return subscribeItems.get(source_id);
  }

  public void subscribe(final SubscribeListItem item) {
    subscribeItem(item, true);
  }

  /**
   * Marks the passed item subscribed in every case. When it is new, it goes into a fresh map
   * first, followed by the old entries, so the newest subscription iterates first. For example,
   * keys {5,7} plus 9 become {9,5,7}.
   */
  public void subscribeItem(final SubscribeListItem item, boolean notify) {
    if (item == null) {
      return;
    }

    item.setHasSubscribed(1);
    if (!isSubscribed(item.getSourceId())) {
      try {
        LinkedHashMap<Long, SubscribeListItem> map = new LinkedHashMap<>();
        map.put(item.getSourceId(), item);
        if (subscribeItems.size() > 0) {
          map.putAll(subscribeItems);
        }
        subscribeItems = map;
      } catch (Exception e) {
        // If building the new map throws, the item is put into the current map in place, and so it
        // lands last in iteration order.
        if (!isSubscribed(item.getSourceId())) {
          subscribeItems.put(item.getSourceId(), item);
        }
      }
    }
    // Listeners are told only when `notify` is set, but filters and the pending-id sets are
    // updated on every call.
    if (notify) {
      notifyListeners(item.getSourceId(), true);
    }
    applyFilters(item.getSourceId(), true);
  }

  public void unsubscribe(long sourceId) {
    removeSubscription(sourceId, true);
  }

  /**
   * Removes the entry only if it is currently subscribed, but listeners and filters are still run
   * for an id that was not subscribed.
   */
  public void removeSubscription(long sourceId, boolean notify) {
    if (isSubscribed(sourceId)) {
      SubscribeListItem item = subscribeItems.get(sourceId);
      if (item != null) {
        item.setHasSubscribed(0);
      }
      subscribeItems.remove(sourceId);
    }

    if (notify) {
      notifyListeners(sourceId, false);
    }
    applyFilters(sourceId, false);
  }

  /**
   * Unlike `removeSubscription`, filters run only when the id was subscribed and
   * `shouldApplyFilter` is set. Listeners get `onSubscribeUpdated` with `shouldApplyFilter` passed
   * as the subscribe flag.
   */
  public void removeSubscriptionAndNotify(long sourceId, boolean shouldApplyFilter, boolean notify) {
    if (isSubscribed(sourceId)) {
      SubscribeListItem item = subscribeItems.get(sourceId);
      if (item != null) {
        item.setHasSubscribed(0);
      }
      subscribeItems.remove(sourceId);
      if (shouldApplyFilter) {
        applyFilters(sourceId, false);
      }
    }

    if (notify) {
      notifyListenersUpdated(sourceId, shouldApplyFilter);
    }
  }

  public boolean isEmpty() {
    return subscribeItems.isEmpty();
  }

  /*
   * 获取媒体列表
   */
  public HashMap<Long, SubscribeListItem> getSubscribeItems() {
    // Returns the field itself. After a subscribe or refresh swaps the map, a reference held by a
    // caller no longer follows changes.
    return subscribeItems;
  }

  public boolean isLoaded() {
    return loaded;
  }

  /**
   * A null list leaves the map as it was. With duplicate ids, the later item wins but keeps the
   * first one's position: ids [3,5,3] give keys 3,5, with the second 3's item stored.
   */
  private void replaceAll(List<SubscribeListItem> list) {
    if (list != null) {
      LinkedHashMap<Long, SubscribeListItem> map = new LinkedHashMap<>();

      for (SubscribeListItem item : list) {
        item.setHasSubscribed(1);
        map.put(item.getSourceId(), item);
      }
      subscribeItems = map;
    }
  }

  public void applyFilters(long id, boolean subscribed) {

    for (SubscribeFilter filter : filters) {
      // A filter with null or empty ids matches every id. Each matching filter is taken out of the
      // container and marked handled, so it fires at most once.
      if (filter.ids == null || filter.ids.isEmpty() || filter.ids.contains(id)) {
        filters.remove(filter);
        filter.handled = true;
      }
    }

    if (subscribed) {
      unsubscribedIds.remove(id);
      subscribedIds.add(id);
    } else {
      subscribedIds.remove(id);
      unsubscribedIds.add(id);
    }
  }

  private void saveToPreferences(String list) {
    // apply writes to disk asynchronously.
    SharedPreferences sharedPreferences = context.getSharedPreferences("subscribe", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString("subscribe_list", list);
    editor.apply();
  }

  public void notifyListeners(long id, boolean subscribed) {
    for (SubscribeListener listener : subscribeListeners) {
      // Null entries in the container are skipped rather than called.
      if (listener == null) {
        continue;
      }

      listener.onSubscribeChanged(id, subscribed);
    }
  }

  /** Tells the listeners a follow or unfollow request failed. */
  protected void notifyListenersFailed(String message) {
    for (SubscribeListener listener : subscribeListeners) {
      if (listener != null) {
        listener.onSubscribeFailed(message);
      }
    }
  }

  private void notifyListenersUpdated(long id, boolean subscribed) {
    for (SubscribeListener listener : subscribeListeners) {
      if (listener == null) {
        continue;
      }

      listener.onSubscribeUpdated(id, subscribed);
    }
  }

  /**
   * `onNext` clears `refreshing` and stamps `lastRefreshTime` only for a true result.
   * `onCompleted` and `onError` clear the flag again and post status 0 unless `isForce` is set.
   */
  private Subscriber<Boolean> createRefreshSubscriber(final boolean isForce) {
    return new Subscriber<Boolean>() {
      @Override
      public void onCompleted() {
        refreshing = false;
        if (!isForce) {
          SubscribeEvent event = new SubscribeEvent();
          event.status = 0;
          org.greenrobot.eventbus.EventBus.getDefault().post(event);
        }
      }

      @Override
      public void onError(Throwable e) {
        refreshing = false;
        if (!isForce) {
          SubscribeEvent event = new SubscribeEvent();
          event.status = 0;
          org.greenrobot.eventbus.EventBus.getDefault().post(event);
        }
      }

      @Override
      public void onNext(Boolean result) {
        onRefreshResult(result);
      }

      public void onRefreshResult(Boolean result) {
        refreshing = false;

        if (result) {
          lastRefreshTime = System.currentTimeMillis();
        }
      }
    };
  }

  boolean fetchSubscribeList(List<SubscribeListItem> list) {
    if (list == null) throw new IllegalArgumentException("list can't be null");
    // Sets `refreshing` itself as well, because this method can be reached without going through
    // `refresh`.
    this.refreshing = true;
    String data = null;
    try {
      // Any exception from the provider is swallowed and leaves `data` null, so the empty-string
      // check below returns false.
      data = authInfoProvider.getAuthInfo();
    } catch (Exception e) {

    }
    if (StringUtils.isEmpty(data)) {
      return false;
    }

    try {
      JSONObject jsonObject = new JSONObject(data);
      // Success means `message` or `data` equals "success". The items are then read from the
      // `user_subscription_list` array inside the `data` object.
      if (isSuccessResponse(jsonObject)) {

        JSONObject dataObject = jsonObject.optJSONObject("data");
        JSONArray dataArray = dataObject.optJSONArray("user_subscription_list");

        Type type = new TypeToken<List<SubscribeListItem>>(){}.getType();
        List<SubscribeListItem> items = gson.fromJson(dataArray.toString(), type);
        // The caller's list is cleared only after Gson has parsed the array. Any exception along
        // the way returns false and leaves the list as it was.
        list.clear();
        list.addAll(items);
        saveToPreferences(dataArray.toString());
        return true;
      }
    } catch (Exception e) {

    }
    return false;
  }

  /**
   * `optString` returns an empty string for a missing key, so missing fields give false instead of
   * throwing, and a null object also gives false.
   */
  private static boolean isSuccessResponse(JSONObject json) throws JSONException {
    return json != null && ("success".equals(json.optString("message"))
                || "success".equals(json.optString("data")));
  }
}
