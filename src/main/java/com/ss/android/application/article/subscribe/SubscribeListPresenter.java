/*
 * Loads paged lists of accounts into one shared list and reports each outcome to a view and to a
 * callback given with each call. The sources are a category's sources, a user's following list, a
 * user's follower list, or the follow manager's local follow map. Each server loader builds
 * request params from the shared cursor and page size. It runs the request and Gson parsing on a
 * worker scheduler, appends only items whose source id is not already held, and delivers the
 * result on the main thread. The cursor, hasMore flag and item list are shared by every loader, so
 * mixing loaders on one instance continues the same paging state. The presenter registers itself
 * with the follow manager when it is constructed, and release() unregisters it.
 */
package com.ss.android.application.article.subscribe;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.core.AccountSession;
import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.article.feed.ArticleApiClient;
import com.ss.android.application.article.subscribe.SubscribeResponses.FollowListPage;
import com.ss.android.application.article.subscribe.SubscribeResponses.UserListPage;
import com.ss.android.application.subscribe.BaseSubscribeManager;
import com.ss.android.application.subscribe.SubscribeApi;
import com.ss.android.application.subscribe.SubscribeListItem;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.event.Events;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.nativeprofile.ProfileInfoModel;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 对接订阅 Api 拉取数据
 */
public class SubscribeListPresenter implements BaseSubscribeManager.SubscribeListener {

    private static final String TAG = "l";
    private BatchActionHelper batchActionHelper;
    /**
     * Singleton follow manager. This presenter is registered as its listener from construction
     * until release().
     */
    FollowManager subscribeManager;
    /**
     * Paging position sent as the cursor param. It starts at 0, is replaced by the cursor of each
     * successful page, and is reset to 0 only by a following-list load with refresh set.
     */
    long cursor = 0;
    /**
     * Number of items requested per page, sent as the count param.
     */
    int pageSize = 20;
    /**
     * Set from each successful server page. Once it is false, category and follower loads return
     * at once, and following loads proceed only with refresh set. Nothing in this class sets it
     * back to true.
     */
    boolean hasMore = true;
    SubscribeView view;
    /**
     * Accumulated items. The same list instance is passed to every onSuccess, so callers see later
     * appends and clears. It is written on worker threads and read on the main thread.
     */
    List<SubscribeListItem> subscribes = new ArrayList<>();
    private Context appContext;
    private boolean loaded = false;
    private EventParamHelper statisticClient;

    /**
     * Keeps the application context for statistic events rather than the passed context. The
     * listener registration made here lasts until release() is called.
     */
    public SubscribeListPresenter(Context context,
                                  EventParamHelper statisticClient, SubscribeView view) {
        this.statisticClient = statisticClient;
        this.view = view;
        batchActionHelper = new BatchActionHelper(context, AppCore.getInstance());
        subscribeManager = FollowManager.getInstance();
        subscribeManager.addListener(this);
        appContext = context.getApplicationContext();

    }

    /**
     * Listener callback from the follow manager. It refreshes the row for userId and lets the view
     * allow following only while the manager's follow list is not empty. The subscribed argument
     * is not read.
     */
    @Override
    public void onSubscribeChanged(long userId, boolean subscribed) {
        view.onFollowedUserId(userId);
        view.setFollowable(!subscribeManager.isFollowListEmpty());
        loaded = true;
    }

    /**
     * Only unregisters from the follow manager. Loads already in flight are not cancelled and
     * still reach the view and their callbacks.
     */
    public void release() {
        subscribeManager.removeListener(this);
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Delegates the follow or unfollow to the follow manager. onResult reports the outcome only
     * for a follow, then refreshes the item's row, and any exception thrown there is swallowed.
     * onDone shows the private-account request toast, refreshes the row, and for a follow reports
     * a failure with is_banned set.
     */
    public void follow(final boolean follow, final SubscribeListItem item) {
        FollowManager.getInstance().follow(follow, item,
                new SubscribeApi.SubscribeCallback() {
                    @Override
                    public void onResult(boolean isSuccess, long userId, boolean followed) {
                        try {
                            if (follow) {
                                reportFollowResult(isSuccess, false);
                            }
                            view.onFollowedUserId(item.getSourceId());
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onDone() {
                        ToastUtils.show(R.string.buzz_follow_private_accout_request_toast, Toast.LENGTH_SHORT);
                        view.onFollowedUserId(item.getSourceId());
                        if (follow) {
                            reportFollowResult(false, true);
                        }
                    }
                });
    }

    /**
     * Fetches the next page of sources for categoryId from the current cursor, and does nothing
     * once the server has reported no more pages. On a success response it stores has_more and
     * next_cursor, appends new items, and calls back with the whole list. A non-success response
     * calls back with null, and a thrown exception goes to callback.onError.
     */
    public void loadCategorySources(final long categoryId, final LoadCallback callback) {
        if (!hasMore()) {
            return;
        }
        Logger.debug(TAG, "HasMore is " + hasMore());
        if (view != null) {
            view.showLoading();
        }

        // The request and parsing run on the network scheduler; callbacks and view updates run on
        // the main thread.
        rx.Observable
                .create(new rx.Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        try {
                            Map<String, Object> params = new HashMap<>();
                            params.put("category_id", categoryId);
                            params.put("cursor", cursor);
                            params.put("count", pageSize);
                            String rst = ArticleApiClient.getInstance().getSubscribeMediasByCategory(params);
                            ApiResponse<UserListPage> response =
                                    GsonProvider.getGson()
                                            .fromJson(rst,
                                                    new TypeToken<ApiResponse<UserListPage>>() {
                                                    }.getType());
                            // Only a message of exactly "success" with non-null data counts.
                            // Otherwise hasMore and cursor stay unchanged, so a retry requests the
                            // same page again.
                            if (response != null && "success".equals(response.message) &&
                                    response.getData() != null) {
                                UserListPage page = response.getData();
                                hasMore = page.has_more;
                                cursor = page.next_cursor;
                                List<SubscribeListItem> newData =
                                        excludeExisting(subscribes, page.source);
                                if (newData != null) {
                                    subscribes.addAll(newData);
                                }
                                subscriber.onNext(true);
                            } else {
                                subscriber.onNext(false);
                            }
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(ThreadPools.networkScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean newsRst) {
                        if (callback != null) {
                            // A false result is passed on as null, which callers can tell apart
                            // from a list.
                            callback.onSuccess(newsRst ? subscribes : null);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                });
    }

    /**
     * Shows the loading indicator by default.
     */
    public void loadFollowingList(final long user_id, final LoadCallback callback, boolean refresh) {
        loadFollowingList(user_id, callback, refresh, true);
    }

    /**
     * With refresh set, it resets the cursor, clears the list before requesting, and proceeds even
     * when hasMore is false. Without refresh it stops once there are no more pages. When
     * showLoading is false the indicator is not shown, but hideLoading is still called when the
     * load ends.
     */
    public void loadFollowingList(final long user_id, final LoadCallback callback, boolean refresh,
                                  final boolean showLoading) {
        if (!hasMore() && !refresh) {
            return;
        }
        if (refresh) {
            cursor = 0;
            // The clear runs on the calling thread, before the worker appends the first page.
            subscribes.clear();
        }
        if (view != null && showLoading) {
            view.showLoading();
        }


        rx.Observable
                .create(new rx.Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        try {
                            Map<String, Object> params = new HashMap<>();
                            params.put("user_id", user_id);
                            params.put("cursor", cursor);
                            params.put("count", pageSize);
                            String rst = ArticleApiClient.getInstance().getFollowingList(params);
                            ApiResponse<FollowListPage> response =
                                    GsonProvider.getGson()
                                            .fromJson(rst,
                                                    new TypeToken<ApiResponse<FollowListPage>>() {
                                                    }.getType());
                            if (response != null && "success".equals(response.message) &&
                                    response.getData() != null) {
                                FollowListPage page = response.getData();
                                // Following and follower pages carry hasMore and cursor, while the
                                // category page uses has_more and next_cursor.
                                hasMore = page.hasMore;
                                cursor = page.cursor;
                                List<SubscribeListItem> newData =
                                        excludeExisting(subscribes, convertProfiles(page.data));
                                if (newData != null) {
                                    subscribes.addAll(newData);
                                }
                                subscriber.onNext(true);
                            } else {
                                subscriber.onNext(false);
                            }
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(ThreadPools.networkScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean newsRst) {
                        if (callback != null) {
                            callback.onSuccess(newsRst ? subscribes : null);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                });
    }

    /**
     * Loads the next page of the following list without resetting the cursor or the list.
     */
    public void loadMoreFollowingList(long user_id, LoadCallback callback) {
        loadFollowingList(user_id, callback, false);
    }

    /**
     * Same flow as the following list but with no refresh option. Because it reuses the shared
     * cursor and list, it continues from wherever the last load of any kind left them.
     */
    public void loadFollowerList(final long user_id, final LoadCallback callback) {
        if (!hasMore()) {
            return;
        }
        if (view != null) {
            view.showLoading();
        }


        rx.Observable
                .create(new rx.Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        try {
                            Map<String, Object> params = new HashMap<>();
                            params.put("user_id", user_id);
                            params.put("cursor", cursor);
                            params.put("count", pageSize);
                            String rst = ArticleApiClient.getInstance().getFollowerList(params);
                            ApiResponse<FollowListPage> response =
                                    GsonProvider.getGson()
                                            .fromJson(rst,
                                                    new TypeToken<ApiResponse<FollowListPage>>() {
                                                    }.getType());
                            if (response != null && "success".equals(response.message) &&
                                    response.getData() != null) {
                                FollowListPage page = response.getData();
                                hasMore = page.hasMore;
                                cursor = page.cursor;
                                List<SubscribeListItem> newData =
                                        excludeExisting(subscribes, convertProfiles(page.data));
                                if (newData != null) {
                                    subscribes.addAll(newData);
                                }
                                subscriber.onNext(true);
                            } else {
                                subscriber.onNext(false);
                            }
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(ThreadPools.networkScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean newsRst) {
                        if (callback != null) {
                            callback.onSuccess(newsRst ? subscribes : null);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                });
    }

    /**
     * Maps each profile to a new item, copying name, id, avatar, description, button visibility,
     * verify info and profile url, with follow state stored as 1 or 0. The entry whose id matches
     * the logged-in user gets self flag 1. Returns null for null or empty input, which
     * excludeExisting also treats as nothing to add.
     */
    List<SubscribeListItem> convertProfiles(List<ProfileInfoModel> profiles) {
        if (profiles == null || profiles.size() == 0) {
            return null;
        }
        List<SubscribeListItem> userInfos = new ArrayList<>();
        long self = AccountSession.getInstance().getUserId();
        for (int i = 0; i < profiles.size(); i++) {
            SubscribeListItem item = new SubscribeListItem();
            item.setSourceName(profiles.get(i).getName());
            item.setSourceId(profiles.get(i).getUserId());
            item.setHasSubscribed(profiles.get(i).getIsFollowing() ? 1 : 0);
            item.setIconUrl(profiles.get(i).getAvatarUrl());
            item.setDescription(profiles.get(i).getDescription());
            item.setHideFollowButton(profiles.get(i).getHideFollowButton());
            item.setAuthInfos(profiles.get(i).getVerify());
            item.profileUrl = profiles.get(i).profileUrl;
            userInfos.add(item);
            if (self == profiles.get(i).getUserId()) {
                item.setSelfFlag(1);
            }
        }
        return userInfos;
    }

    /**
     * Rebuilds the list from the follow manager's local follow map rather than the server, leaving
     * cursor and hasMore untouched. An entry is kept only if it has a positive source id and a
     * non-empty name, and each kept entry is marked subscribed. When none qualify, no onNext is
     * emitted, so the callback is not called and only hideLoading runs.
     */
    public void loadSubscribedSources(final LoadCallback callback) {
        if (view != null) {
            view.showLoading();
        }
        rx.Observable
                .create(new rx.Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        try {
                            // Clearing on the background thread discards any pages loaded earlier
                            // into the shared list.
                            subscribes.clear();
                            List<SubscribeListItem> followedItems = new ArrayList<>();
                            if (subscribeManager.getFollowMap() != null) {
                                for (Map.Entry<Long, SubscribeListItem> entry :
                                        subscribeManager.getFollowMap().entrySet()) {
                                    SubscribeListItem data = entry.getValue();
                                    if (data.getSourceId() > 0 && !TextUtils.isEmpty(data.getSourceName())) {
                                        data.setHasSubscribed(1);
                                        followedItems.add(data);
                                    }
                                }
                            }
                            subscribes.addAll(followedItems);
                            if (!subscribes.isEmpty()) {
                                subscriber.onNext(true);
                            }
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(ThreadPools.backgroundScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean newsRst) {
                        if (callback != null) {
                            callback.onSuccess(newsRst ? subscribes : null);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                });
    }

    /**
     * Puts login status as 1 or 0, the ban flag, the result word (under both follow_result and
     * result) and a fixed position into the statistic params. It then sends a follow result event
     * using the application context.
     */
    void reportFollowResult(boolean isSuccess, boolean isBanned) {
        String result = isSuccess ? "success" : "fail";
        int isLogin = AccountSession.getInstance().isLoggedIn() ? 1 : 0;
        statisticClient.put("login_status", isLogin);
        statisticClient.put("is_banned", isBanned ? 1 : 0);
        statisticClient.put("follow_result", result);
        statisticClient.put("result", result);
        statisticClient.put("position", "subscribe_page");
        StatisticManager.onEvent(appContext,
                new Events.RtFollowResult(statisticClient, true));
    }

    /**
     * Returns a new list of the source items whose id appears nowhere in exists. It returns source
     * itself when exists is null or empty, and null when source is null or empty. The cost is the
     * product of the two sizes, and duplicates within source itself are kept.
     */
    List<SubscribeListItem> excludeExisting(List<SubscribeListItem> exists,
                                            List<SubscribeListItem> source) {
        if (source == null || source.isEmpty()) {
            return null;
        }
        if (exists == null || exists.isEmpty()) {
            return source;
        }
        // Copies source so that removal through the iterator leaves the caller's list intact.
        List<SubscribeListItem> result = new ArrayList<>(source);
        Iterator<SubscribeListItem> iterator = result.iterator();
        while (iterator.hasNext()) {
            SubscribeListItem subscribeListItem = iterator.next();
            for (SubscribeListItem localSubscribeListItem : exists) {
                if (localSubscribeListItem.getSourceId() == subscribeListItem.getSourceId()) {
                    iterator.remove();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Result handler for one load. onSuccess receives the shared list, or null for a non-success
     * response.
     */
    public interface LoadCallback {
        void onSuccess(List<SubscribeListItem> subscribes);

        void onError(Throwable t);
    }

    /**
     * Loaders call showLoading before each request and hideLoading when it ends. setEmpty is not
     * called in this class.
     */
    public interface SubscribeView {
        void setEmpty(boolean slientMode);

        void showLoading();

        void hideLoading();

        void onFollowedUserId(long userId);

        void setFollowable(boolean following);
    }
}
