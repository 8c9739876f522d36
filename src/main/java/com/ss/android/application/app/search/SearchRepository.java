/*
 * Loads trending search words and per-query suggestions from the search API off the main thread,
 * parses the JSON with Gson and hands results to callbacks on the Android main thread. The last
 * good trending result is kept in one field and can be served again without a request. Suggestion
 * lists are cached by query string until clearCache runs. Each load's subscription goes into one
 * shared composite, so cancel can drop every load still running. A response counts only when its
 * message is "success" and it carries data; errors reach empty handlers, so the callback is simply
 * not called.
 */
package com.ss.android.application.app.search;

import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.api.ApiResponse;
import com.ss.android.application.app.search.model.SearchEntity;
import com.ss.android.application.app.search.service.SearchApiClient;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.utils.GsonProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SearchRepository {
    /**
     * Keyed by the exact query string, so "cat" and "Cat" are separate entries; only non-null
     * lists from successful loads are stored, so a hit never yields null.
     */
    HashMap<String, ArrayList<SearchEntity.SearchSuggestion>> suggestionCache = new HashMap<>();
    /**
     * Holds the last trending result that had at least one hot word; written only by
     * handleTrending through setTrending.
     */
    private SearchEntity.SearchTrending trending;
    /** The loads under way, which cancel drops. */
    private final rx.subscriptions.CompositeSubscription loads = new rx.subscriptions.CompositeSubscription();

    public void loadTrending(boolean useCache, TrendingCallback callback) {
        if (useCache) {
            SearchEntity.SearchTrending trending = getTrending();
            // The cached list is only served when there is a callback to receive it.
            if (trending != null && callback != null) {
                callback.onTrendingLoaded(trending);
                return;
            }
        }

        // Reached when useCache is false, nothing is stored yet, or the callback is null, so a
        // null callback still refreshes the stored value. The request runs on the io scheduler and
        // results come back on the main thread.
        loads.add(Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                // The OnSubscribe is raw, so the subscriber arrives as Object and is cast before
                // use.
                subscribe((Subscriber<? super SearchEntity.SearchTrending>) o);
            }

            public void subscribe(Subscriber<? super SearchEntity.SearchTrending> subscriber) {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // Trending takes no parameters; any exception from the request or from parsing
                    // is caught below and sent to onError.
                    String json = SearchApiClient.getInstance().fetchTrending(params);

                    ApiResponse<SearchEntity.SearchTrending> response =
                        (ApiResponse<SearchEntity.SearchTrending>)
                            GsonProvider.getGson().fromJson(json,
                                new TypeToken<ApiResponse<SearchEntity.SearchTrending>>() {
                                }.getType());
                    // A non-success message or missing data emits nothing, so the subscriber sees
                    // only onCompleted and the callback is not reached.
                    if (response != null && "success".equals(response.message)
                        && response.getData() != null) {
                        subscriber.onNext(response.getData());
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPools.ioScheduler()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber() {
                @Override
                public void onNext(Object o) {
                    handleTrending((SearchEntity.SearchTrending) o);
                }

                public void onCompleted() {
                }

                public void onError(Throwable throwable) {
                }

                public void handleTrending(SearchEntity.SearchTrending loaded) {
                    // An empty or missing hot-word list leaves the stored value and the callback
                    // untouched.
                    if (loaded != null && loaded.hotWords != null && loaded.hotWords.size() > 0) {
                        setTrending(loaded);
                        // Runs after the field points at this object and before the callback
                        // receives it.
                        SearchHotWordHelper.INSTANCE.prefixTopicQueries(loaded);
                        if (callback != null) {
                            callback.onTrendingLoaded(loaded);
                        }
                    }
                }

            }));
    }

    /**
     * The callback is called with no null check, both on a cache hit and after a load, so callers
     * must pass one.
     */
    public void loadSuggestions(final String query, final SuggestionCallback callback) {
        if (suggestionCache.containsKey(query)) {
            callback.onSuggestionsLoaded(suggestionCache.get(query), query);
            return;
        }

        // Unlike trending, this request runs on the network scheduler.
        loads.add(Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                subscribe((Subscriber<? super ArrayList<SearchEntity.SearchSuggestion>>) o);
            }

            public void subscribe(Subscriber<? super ArrayList<SearchEntity.SearchSuggestion>> subscriber) {
                try {
                    Map<String, Object> params = new HashMap<>();
                    // The typed text is sent as the "query" parameter.
                    params.put("query", query);
                    String json = SearchApiClient.getInstance().fetchSuggestions(params);

                    ApiResponse<SearchEntity.SuggestionResult> response =
                        (ApiResponse<SearchEntity.SuggestionResult>)
                            GsonProvider.getGson().fromJson(json,
                                new TypeToken<ApiResponse<SearchEntity.SuggestionResult>>() {
                                }.getType());
                    if (response != null && "success".equals(response.message)
                        && response.getData() != null) {
                        // The suggestions list itself may be null; handleSuggestions drops that
                        // case.
                        subscriber.onNext(response.getData().suggestions);
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPools.networkScheduler()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ArrayList<SearchEntity.SearchSuggestion>>() {
                @Override
                public void onNext(ArrayList<SearchEntity.SearchSuggestion> o) {
                    handleSuggestions(o);
                }

                public void onCompleted() {
                }

                public void onError(Throwable throwable) {
                }

                public void handleSuggestions(ArrayList<SearchEntity.SearchSuggestion> searchSuggestions) {
                    if (searchSuggestions != null) {
                        // Stored before the callback, so asking again for the same query is
                        // answered from the map without a request.
                        suggestionCache.put(query, searchSuggestions);
                        callback.onSuggestionsLoaded(searchSuggestions, query);
                    }
                }
            }));
    }

    private SearchEntity.SearchTrending getTrending() {
        return trending;
    }

    void setTrending(SearchEntity.SearchTrending trending) {
        this.trending = trending;
    }

    /**
     * Empties the suggestion map and replaces it with a new empty one. The stored trending value is kept.
     */
    public void clearCache() {
        suggestionCache.clear();
        suggestionCache = new HashMap<>();
    }

    /** Drops the loads under way: their callbacks are not called. Later loads work as before. */
    public void cancel() {
        // clear, unlike unsubscribe, leaves the composite open for new loads to be added.
        loads.clear();
    }

    public interface TrendingCallback {
        void onTrendingLoaded(SearchEntity.SearchTrending trending);
    }

    public interface SuggestionCallback {
        /**
         * source is the query string that produced the list, on both the cached and the loaded
         * path.
         */
        void onSuggestionsLoaded(List<SearchEntity.SearchSuggestion> suggestions, String source);
    }
}
