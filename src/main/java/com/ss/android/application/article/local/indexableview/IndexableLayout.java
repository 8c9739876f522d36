/*
 * Builds one flat row list from the registered sections and the adapter's own items, and shows it
 * in a RecyclerView that this layout creates and owns, through an inner row adapter. Any change
 * rebuilds every row from scratch and signals a full data-set change: a new adapter, a section
 * added or removed, the compare mode, or a data callback from the adapter. Each row records its
 * section's place in the sorted order and the item's place within that section. A tap on a content
 * row passes both to the adapter's click listener. The IndexableAdapter creates and binds the
 * views for each row type.
 */
package com.ss.android.application.article.local.indexableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A list of titled sections followed by the adapter's own data: the header sections first (in the
 * order added), then the other sections ordered by their index, each under a title row. Scrolling to
 * the end asks the load-more listener for more data.
 */
public class IndexableLayout extends FrameLayout {
    /** Told when the list was scrolled to its end. */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    private static final int TYPE_TITLE = 1;
    private static final int TYPE_CONTENT = 2;

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final RowAdapter rowAdapter = new RowAdapter();
    /**
     * Holds sections in the order they were added. orderedSections works out the display order
     * again on every rebuild.
     */
    private final List<IndexableSection<?>> sections = new ArrayList<>();
    private IndexableAdapter<?> adapter;
    private LoadMoreListener loadMoreListener;
    private boolean stickyEnabled = true;
    private boolean fastCompare = true;
    private boolean indexBarVisible = true;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(rowAdapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only a downward scroll that leaves the last row on screen triggers a load. The
                // listener is read at each scroll event, so it can be set or cleared at any time.
                if (dy > 0 && loadMoreListener != null
                        && layoutManager.findLastVisibleItemPosition() >= rowAdapter.getItemCount() - 1) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setAdapter(IndexableAdapter<?> adapter) {
        // Detaches the previous adapter's observer first, so that adapter's later data changes no
        // longer rebuild this list.
        if (this.adapter != null) {
            this.adapter.setDataObserver(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            // The adapter's data observer is refresh, so every data change it reports rebuilds all
            // rows.
            adapter.setDataObserver(this::refresh);
        }
        // Rebuilds even when the new adapter is null, which clears every row.
        refresh();
    }

    /** Whether the title of the section at the top stays pinned while scrolling. */
    public void setStickyEnabled(boolean enabled) {
        stickyEnabled = enabled;
    }

    /** Whether sections are ordered by a plain comparison of their index strings (else ignoring case). */
    public void setFastCompare(boolean fastCompare) {
        this.fastCompare = fastCompare;
        refresh();
    }

    /** Whether the side bar of section indexes shows. */
    public void setIndexBarVisibility(boolean visible) {
        indexBarVisible = visible;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void addSection(IndexableSection<?> section) {
        // Ignores a section that is already in the list, so each section appears only once.
        if (section == null || sections.contains(section)) {
            return;
        }
        sections.add(section);
        refresh();
    }

    public void removeSection(IndexableSection<?> section) {
        // Refreshes only when the section was actually present.
        if (section != null && sections.remove(section)) {
            refresh();
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private void refresh() {
        rowAdapter.rebuild();
    }

    private List<IndexableSection<?>> orderedSections() {
        List<IndexableSection<?>> headers = new ArrayList<>();
        List<IndexableSection<?>> indexed = new ArrayList<>();
        for (IndexableSection<?> section : sections) {
            if (section instanceof IndexableHeaderSection) {
                headers.add(section);
            } else {
                indexed.add(section);
            }
        }
        // Collections.sort is stable, so indexed sections with equal index strings keep the order
        // they were added in.
        Collections.sort(indexed, new Comparator<IndexableSection<?>>() {
            @Override
            public int compare(IndexableSection<?> a, IndexableSection<?> b) {
                // With plain compareTo, "Z" sorts before "a" because uppercase letters have lower
                // char codes. compareToIgnoreCase puts "a" before "Z".
                return fastCompare ? a.getIndex().compareTo(b.getIndex())
                        : a.getIndex().compareToIgnoreCase(b.getIndex());
            }
        });
        // Header sections come first, then the sorted ones. rebuild appends the adapter's own
        // items after all of them.
        headers.addAll(indexed);
        return headers;
    }

    /** One row of the list: a title, or an item with the section it is in (-1: the adapter's data). */
    private static final class Row {
        final int type;
        final String title;
        final Object item;
        /**
         * section is the position in orderedSections' result, not the add order, or -1 for the
         * adapter's data. position is the index within that list of items, or -1 for a title row.
         */
        final int section;
        final int position;

        Row(int type, String title, Object item, int section, int position) {
            this.type = type;
            this.title = title;
            this.item = item;
            this.section = section;
            this.position = position;
        }
    }

    private final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Row> rows = new ArrayList<>();

        void rebuild() {
            rows.clear();
            // With no adapter the list stays empty, even if sections were added.
            if (adapter != null) {
                List<IndexableSection<?>> ordered = orderedSections();
                for (int s = 0; s < ordered.size(); s++) {
                    IndexableSection<?> section = ordered.get(s);
                    // Every section gets a title row, even one with no items. Example: section A
                    // with 2 items, section B with 0 items and 3 adapter items give the rows title
                    // A, A0, A1, title B, then three rows with section -1.
                    rows.add(new Row(TYPE_TITLE, section.getTitle(), null, s, -1));
                    List<?> items = section.getItems();
                    for (int i = 0; i < items.size(); i++) {
                        rows.add(new Row(TYPE_CONTENT, null, items.get(i), s, i));
                    }
                }
                List<?> data = adapter.getItems();
                for (int i = 0; i < data.size(); i++) {
                    rows.add(new Row(TYPE_CONTENT, null, data.get(i), -1, i));
                }
            }
            // Rows are replaced wholesale, so a full data-set change is signalled rather than
            // per-row changes.
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Relies on a set adapter: rows exist only while one is set, because setAdapter(null)
            // clears them.
            return viewType == TYPE_TITLE ? adapter.onCreateTitleViewHolder(parent)
                    : adapter.onCreateContentViewHolder(parent);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final Row row = rows.get(position);
            // The raw type lets an item from any section, or from the adapter's data, go to the
            // bind and click calls without a type check.
            final IndexableAdapter raw = adapter;
            if (row.type == TYPE_TITLE) {
                raw.onBindTitleViewHolder(holder, row.title);
                // Clears any click listener left by a content row that used this recycled holder,
                // so title rows do not respond to taps.
                holder.itemView.setOnClickListener(null);
                return;
            }
            raw.onBindContentViewHolder(holder, row.item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at tap time, so one set after binding still gets
                    // the tap. The captured row supplies the section, position and item.
                    IndexableAdapter.OnItemContentClickListener listener = raw.getOnItemContentClickListener();
                    if (listener != null) {
                        listener.onItemClick(holder, row.section, row.position, row.item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
