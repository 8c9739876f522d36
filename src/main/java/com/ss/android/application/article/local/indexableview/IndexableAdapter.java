package com.ss.android.application.article.local.indexableview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes and binds the rows of an IndexableLayout: title rows (a section's title) and content rows
 * (one item each). The layout lists the sections' items and then the adapter's own data.
 */
public abstract class IndexableAdapter<T> {
    /** A content row was tapped: the section it is in (-1 for the adapter's own data), its position there and its item. */
    public interface OnItemContentClickListener<T> {
        void onItemClick(RecyclerView.ViewHolder holder, int section, int position, T item);
    }

    /** Told when the adapter's data changed. */
    interface DataObserver {
        void onChanged();
    }

    private final List<T> items = new ArrayList<>();
    private OnItemContentClickListener<T> contentClickListener;
    private DataObserver observer;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        contentClickListener = listener;
    }

    OnItemContentClickListener<T> getOnItemContentClickListener() {
        return contentClickListener;
    }

    /** Replaces the listed data (a copy of data is kept). */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void notifyDataSetChanged() {
        if (observer != null) {
            observer.onChanged();
        }
    }

    void setDataObserver(DataObserver observer) {
        this.observer = observer;
    }
}
