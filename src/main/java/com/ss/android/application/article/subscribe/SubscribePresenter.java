/*
 * Drives the follow page's category list. loadCategories fetches and parses the categories on the
 * network scheduler and delivers them, or the error, to the LoadCallback on the main thread.
 * Follow changes go through FollowManager, and because the presenter is one of its listeners, the
 * follow changes it announces reach the view as refreshFollowState. Callers must call release when
 * done: it unregisters the listener, cancels a pending load and drops the view and the callback,
 * so results that arrive later are ignored.
 */
package com.ss.android.application.article.subscribe;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.article.feed.ArticleApiClient;
import com.ss.android.application.subscribe.BaseSubscribeManager;
import com.ss.android.application.subscribe.SubscribeApi;
import com.ss.android.application.subscribe.SubscribeListItem;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.AppEvents;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.utils.GsonProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The follow page's category list: loads the source categories (subscribe categories API), follows
 * and unfollows their sources through FollowManager and tells the view when a source's follow state
 * changed anywhere in the app.
 */
public class SubscribePresenter implements BaseSubscribeManager.SubscribeListener {

    private final EventParamHelper eventParamHelper;
    /**
     * Nulled by release; every use checks for null, so results that arrive after release do
     * nothing.
     */
    private ViewCallback view;
    private LoadCallback callback;
    /**
     * The pending category load, kept so that a new load or release can cancel it.
     */
    private Subscription loading;

    /** Registers with FollowManager; release() undoes it. */
    public SubscribePresenter(Context context, EventParamHelper eventParamHelper, ViewCallback view) {
        this.eventParamHelper = eventParamHelper;
        this.view = view;
        // Once registered, the FollowManager singleton keeps this presenter reachable until
        // release removes it.
        FollowManager.getInstance().addListener(this);
    }

    /** Sets who receives the categories, and loads them. */
    public void setCallback(LoadCallback callback) {
        this.callback = callback;
        // The callback is set before the load starts, so the load's result has somewhere to go.
        loadCategories();
    }

    void loadCategories() {
        // Cancelling the earlier load keeps an older, slower response from reaching the callback
        // after a newer one.
        if (loading != null) {
            loading.unsubscribe();
        }
        loading = rx.Observable
                .create(new rx.Observable.OnSubscribe<List<SubscribeSourceInfo>>() {
                    @Override
                    public void call(Subscriber<? super List<SubscribeSourceInfo>> subscriber) {
                        try {
                            String rst = ArticleApiClient.getInstance().getSubscribeCategories();
                            // The anonymous TypeToken subclass keeps the generic type, so Gson can
                            // parse the nested list.
                            ApiResponse<List<SubscribeSourceInfo>> response = GsonProvider.getGson()
                                    .fromJson(rst, new TypeToken<ApiResponse<List<SubscribeSourceInfo>>>() {
                                    }.getType());
                            // Anything short of a successful response with data becomes an error;
                            // a null parse result, for example, reports "no response".
                            if (response != null && response.isSuccess() && response.getData() != null) {
                                subscriber.onNext(response.getData());
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(new IllegalStateException("subscribe categories: "
                                        + (response == null ? "no response" : response.message)));
                            }
                        } catch (Exception e) {
                            // Network and parse failures also reach onError, so each load that
                            // isn't cancelled ends in either categories or an error.
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(ThreadPools.networkScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<SubscribeSourceInfo>>() {
                    @Override
                    public void onNext(List<SubscribeSourceInfo> categories) {
                        if (callback != null) {
                            callback.onCategoriesLoaded(categories);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });
    }

    /** Sends the follow (or unfollow) of a source; the view hears the new state through onSubscribeChanged. */
    public void submitFollow(boolean follow, final SubscribeListItem item) {
        // Both outcomes only ask the view to redraw the source's follow state; the success flag
        // and the reported state are not used here.
        FollowManager.getInstance().follow(follow, item, new SubscribeApi.SubscribeCallback() {
            @Override
            public void onResult(boolean success, long sourceId, boolean subscribe) {
                if (view != null) {
                    view.refreshFollowState(item.getSourceId());
                }
            }

            @Override
            public void onDone() {
                if (view != null) {
                    view.refreshFollowState(item.getSourceId());
                }
            }
        });
    }

    /** Reports a follow action (its action id) on a source of the list. */
    public void submitFollowAction(int action, SubscribeListItem item) {
        // Nothing is reported after release.
        if (view == null) {
            return;
        }
        AppEvents.FollowEvent event = new AppEvents.FollowEvent();
        event.mSubscribeSourceId = String.valueOf(item.getSourceId());
        // The position is fixed because every action from this presenter comes from the subscribe
        // page.
        event.mPosition = "subscribe_page";
        Map<String, Object> params = new HashMap<>();
        params.put("action", action);
        view.reportStatistic(event, params);
    }

    @Override
    public void onSubscribeChanged(long sourceId, boolean subscribe) {
        // Called for each follow change that FollowManager announces to its listeners.
        if (view != null) {
            view.refreshFollowState(sourceId);
        }
    }

    public void release() {
        // Unregistering first stops FollowManager from calling a presenter whose view is being
        // dropped.
        FollowManager.getInstance().removeListener(this);
        if (loading != null) {
            loading.unsubscribe();
            loading = null;
        }
        callback = null;
        view = null;
    }

    /** The category list screen. */
    public interface ViewCallback {
        void refreshFollowState(long sourceId);

        void updateStartReadingVisibility(boolean visible);

        void reportStatistic(com.ss.android.framework.statistic.event.StatisticEvent event, Map<String, Object> params);

        void onViewShown();

        void onViewHidden();
    }

    /**
     * Receives each load's outcome on the main thread.
     */
    public interface LoadCallback {
        void onError(Throwable e);

        void onCategoriesLoaded(List<SubscribeSourceInfo> categories);
    }
}
