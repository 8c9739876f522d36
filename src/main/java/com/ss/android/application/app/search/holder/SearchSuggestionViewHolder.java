/*
 * Shows one search suggestion with its matched part highlighted. bind stores the suggestion and
 * its position. A throttled tap logs a suggestion-click event, then passes the shown text to the
 * callback with source "suggestion". The event holds the one-based rank, the text typed so far,
 * the adapter's item count and the suggestion word.
 */
package com.ss.android.application.app.search.holder;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.search.model.SearchEntity;
import com.ss.android.application.app.search.view.SearchSuggestionAdapter;
import com.ss.android.application.app.search.view.SearchViewCallback;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;

public class SearchSuggestionViewHolder extends RecyclerView.ViewHolder {
    SSTextView textView;
    SearchViewCallback listener;
    private SearchEntity.SearchSuggestion suggestion;
    private int position;
    private SearchSuggestionAdapter adapter;

    public SearchSuggestionViewHolder(View itemView, SearchViewCallback listener, SearchSuggestionAdapter adapter) {
        super(itemView);
        this.listener = listener;
        this.adapter = adapter;
        bindClickListeners(itemView);
    }

    private void bindClickListeners(View itemView) {
        textView = itemView.findViewById(R.id.sug_text);
        itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (listener != null && textView != null) {
                    reportSuggestionClick();
                    listener.onSearchWordClick(textView.getText().toString(), "suggestion");
                }
            }
        });
    }

    /**
     * suggestion must be non-null; its fields are read at once for the highlight.
     */
    public void bind(SearchEntity.SearchSuggestion suggestion, int position) {
        this.position = position;
        this.suggestion = suggestion;
        // Highlights the matched range of the suggestion text.
        ViewUtils.highlightText(textView, suggestion.keyWord, suggestion.start, suggestion.end + 1, ContextCompat.getColor(textView.getContext(), R.color.search_sug_highlight_color));
    }

    void reportSuggestionClick() {
        // A tap before any bind logs nothing, but the click listener still forwards the word.
        if (suggestion == null) {
            return;
        }

        PageEvents.SearchSuggestionClickEvent event = new PageEvents.SearchSuggestionClickEvent();
        event.mRank = position + 1;
        // The text typed so far comes from the callback, or "" when none is set.
        event.mRawQuery = listener == null ? "" : listener.getSearchText();
        // The count is read when the tap happens, so it reflects the list shown then.
        event.mWordCnt = adapter.getItemCount();
        event.mWordContent = suggestion.keyWord;
        StatisticManager.onEvent(event);
    }
}
