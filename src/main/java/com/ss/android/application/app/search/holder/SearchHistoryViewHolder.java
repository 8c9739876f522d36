/*
 * Shows one search-history word with a delete icon. bind sets the word and its zero-based rank and
 * logs a show event. A tap on the row logs a click and asks the callback to search that word with
 * source "history". A tap on the icon logs a delete and asks the callback to remove the word. The
 * click and delete events use the rank and word from the last bind.
 */
package com.ss.android.application.app.search.holder;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.search.view.SearchViewCallback;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.events.SearchEvents;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSTextView;

public class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
    SSTextView textView;
    SearchViewCallback listener;
    private View deleteIcon;
    /**
     * Zero-based list position; each event reports it plus one.
     */
    private int rank = 0;
    /**
     * Stays "" until a non-empty word is bound, so a delete before then logs an empty word.
     */
    private String wordContent = "";
    private boolean bound = false;

    public SearchHistoryViewHolder(View itemView, SearchViewCallback listener) {
        super(itemView);
        this.listener = listener;
        bindClickListeners(itemView);
    }

    private void bindClickListeners(View itemView) {
        deleteIcon = itemView.findViewById(R.id.delete_ic);
        textView = itemView.findViewById(R.id.search_history_text);
        deleteIcon.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // The callback gets the text shown in the view, while the event uses the stored
                // wordContent.
                if (listener != null && textView != null) {
                    reportDelete();
                    listener.onDeleteHistory(textView.getText().toString());
                }
            }
        });
        itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (listener != null && textView != null) {
                    reportHistoryClick();
                    listener.onSearchWordClick(textView.getText().toString(), "history");
                }
            }
        });
    }

    /**
     * rank is updated even when the word is empty, while the text and word keep earlier values.
     * For example, after bind("shoes", 0) then bind("", 3), "shoes" is still shown but a click
     * reports rank 4.
     */
    public void bind(String wordContent, int rank) {

        this.rank = rank;
        if (TextUtils.isEmpty(wordContent)) {
            return;
        }

        this.wordContent = wordContent;

        textView.setText(wordContent);

        // The show event is reported only once per holder.
        if (!bound) {
            reportSearchShow(rank, wordContent);
            bound = true;
        }
    }

    private void reportSearchShow(int index, String wordContent) {
        SearchEvents.WordShow event = new SearchEvents.WordShow();
        event.mSearchSource = "search_history";
        event.mQuery = "";
        // The event rank is one-based: position 0 reports 1.
        event.mRank = index + 1;
        event.mSearchId = "0";
        event.mWordType = "normal";
        event.mWordContent = wordContent;
        StatisticManager.onEvent(event);
    }

    void reportHistoryClick() {
        SearchEvents.WordClick event = new SearchEvents.WordClick();
        event.mQuery = "";
        event.mSearchSource = "search_history";
        event.mRank = rank + 1;
        event.mSearchId = "0";
        event.mWordContent = wordContent;
        event.mWordType = "normal";
        StatisticManager.onEvent(event);
    }

    void reportDelete() {
        PageEvents.SearchHistoryDeleteEvent event = new PageEvents.SearchHistoryDeleteEvent();
        event.mWordContent = wordContent;
        StatisticManager.onEvent(event);
    }
}
