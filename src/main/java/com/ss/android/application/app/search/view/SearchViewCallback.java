package com.ss.android.application.app.search.view;

/** What the search page's lists (history, suggestions and the clear-history footer) ask of the page. */
public interface SearchViewCallback {
    /** A word was tapped; fromSource tags where (history, suggestion, trending...). */
    void onSearchWordClick(String query, String fromSource);

    void onDeleteHistory(String query);

    void onClearHistory();

    /** The clear-history dialog was cancelled; the history stays as it is. */
    default void onClearHistoryCanceled() {
    }

    void onRefresh();

    /** The text in the search box. */
    String getSearchText();
}
