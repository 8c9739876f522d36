/*
 * RecyclerView adapter that shows one of two lists, chosen by a mode field. The setters copy the
 * given items into the adapter's own lists and refresh every row. getItemViewType maps the mode
 * and position to one of three row kinds, and onCreateViewHolder inflates the matching layout and
 * holder. onBindViewHolder picks the data by holder class. Each holder receives the page callback,
 * and the suggestion holder also receives this adapter.
 */
package com.ss.android.application.app.search.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.search.holder.ClearHistoryViewHolder;
import com.ss.android.application.app.search.holder.SearchHistoryViewHolder;
import com.ss.android.application.app.search.holder.SearchSuggestionViewHolder;
import com.ss.android.application.app.search.model.SearchEntity;
import com.ss.android.article.whatshot.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list under the search box: the search history (type 0, its last entry "footer" is the
 * clear-history row) or the suggestions for the typed text (type 1).
 */
public class SearchSuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Mode values for setType, separate from the row kinds below. VIEW_CLEAR_HISTORY shares the
     * value 1 with TYPE_SUGGESTION, so the two sets must not be mixed.
     */
    static final int TYPE_HISTORY = 0;
    static final int TYPE_SUGGESTION = 1;
    private static final int VIEW_HISTORY = 0;
    private static final int VIEW_CLEAR_HISTORY = 1;
    private static final int VIEW_SUGGESTION = 2;
    /**
     * The clear-history row is an ordinary string in the history list; whoever fills the list has
     * to append it.
     */
    private static final String FOOTER = "footer";

    private final SearchViewCallback callback;
    private int type = TYPE_HISTORY;
    private final List<String> history = new ArrayList<>();
    private final List<SearchEntity.SearchSuggestion> suggestions = new ArrayList<>();

    public SearchSuggestionAdapter(SearchViewCallback callback) {
        this.callback = callback;
    }

    /** 0 shows the history, 1 the suggestions. */
    public void setType(int type) {
        // Neither list is cleared here, so switching back shows whatever was last set for that
        // mode.
        this.type = type;
        notifyDataSetChanged();
    }

    public void setHistory(List<String> history) {
        this.history.clear();
        // A null list leaves the history empty, so the history mode shows no rows.
        if (history != null) {
            this.history.addAll(history);
        }
        notifyDataSetChanged();
    }

    public void setSuggestions(List<SearchEntity.SearchSuggestion> suggestions) {
        this.suggestions.clear();
        if (suggestions != null) {
            this.suggestions.addAll(suggestions);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (type == TYPE_SUGGESTION) {
            return VIEW_SUGGESTION;
        }
        // Only a final "footer" becomes the clear row: [a, b, footer] gives a clear row at 2,
        // while [footer, a] gives two history rows.
        return FOOTER.equals(history.get(position)) && position == history.size() - 1 ? VIEW_CLEAR_HISTORY : VIEW_HISTORY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_SUGGESTION) {
            View view = inflater.inflate(R.layout.search_suggestion_item, parent, false);
            return new SearchSuggestionViewHolder(view, callback, this);
        } else if (viewType == VIEW_CLEAR_HISTORY) {
            View view = inflater.inflate(R.layout.search_clear_history_item, parent, false);
            return new ClearHistoryViewHolder(view, callback);
        }
        View view = inflater.inflate(R.layout.search_history_item, parent, false);
        return new SearchHistoryViewHolder(view, callback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A holder that is neither of these two classes gets no bind call from here.
        if (holder instanceof SearchSuggestionViewHolder) {
            ((SearchSuggestionViewHolder) holder).bind(suggestions.get(position), position);
        } else if (holder instanceof SearchHistoryViewHolder) {
            ((SearchHistoryViewHolder) holder).bind(history.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // In history mode the count includes the footer entry when one is present.
        return type == TYPE_SUGGESTION ? suggestions.size() : history.size();
    }
}
