/*
 * Lazily created singleton that fetches search suggestions and trending words as raw JSON strings.
 * It uses a TTNet service when the service locator offered one at construction, and otherwise a
 * Retrofit service through executeCall. Any request failure is thrown to the caller.
 */
package com.ss.android.application.app.search.service;

import com.bytedance.ttnet_wrapper.TTNetManager;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.framework.retrofit.BaseApiClient;
import com.ss.android.framework.retrofit.DefaultRetrofitBuilder;

import java.util.Map;

public class SearchApiClient extends BaseApiClient {
    /**
     * volatile because getInstance reads this field outside the lock in its double-checked
     * creation.
     */
    private static volatile SearchApiClient instance;
    private ISearchApiService searchApi;
    private ISearchApiServiceForTTNet searchApiTtNet;

    public static SearchApiClient getInstance() {
        if (instance == null) {
            synchronized (SearchApiClient.class) {
                if (instance == null) {
                    instance = new SearchApiClient();
                }
            }
        }
        return instance;
    }

    private SearchApiClient() {
        searchApi = DefaultRetrofitBuilder.build().create(ISearchApiService.class);
        // When TTNet is unavailable searchApiTtNet stays null, which makes isTtnetEnabled return
        // false.
        if (TTNetManager.getInstance().getServiceLocator().isAvailable()) {
            searchApiTtNet = TTNetManager.getInstance().getServiceLocator().getService(ApiPaths.TTNET_BASE_URL, ISearchApiServiceForTTNet.class);
        }
    }

    public String fetchSuggestions(Map<String, Object> params) throws Exception {
        // shouldUseTtnet is inherited; isTtnetEnabled below reports whether a TTNet service
        // exists.
        if (shouldUseTtnet()) {
            // The call runs synchronously on the caller's thread and its body is returned as is.
            return searchApiTtNet.getSearchSuggestion(ApiPaths.API_HOST, params).execute().body();
        }
        return executeCall(searchApi.getSearchSuggestion(ApiPaths.API_HOST, params), null);
    }

    @Override
    protected boolean isTtnetEnabled() {
        return searchApiTtNet != null;
    }

    public String fetchTrending(Map<String, Object> params) throws Exception {
        if (shouldUseTtnet()) {
            return searchApiTtNet.getSearchTrending(ApiPaths.API_HOST, params).execute().body();
        }
        return executeCall(searchApi.getSearchTrending(ApiPaths.API_HOST, params), null);
    }
}
