/*
 * Lays header views out ahead of a wrapped adapter's items. Positions below the header count go to
 * headers; the rest are shifted down by that count and passed to the wrapped adapter. Changes to
 * the wrapped data and added headers both notify this adapter's observers.
 */
package com.bytedance.common.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/** Puts header cells before the cells of a wrapped adapter in one grid. */
public class HeaderGridAdapter extends BaseAdapter {
    private final ListAdapter adapter;
    private final List<View> headers = new ArrayList<>();

    public HeaderGridAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public int getCount() {
        return headers.size() + adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        // With 2 headers, position 5 maps to wrapped item 3.
        return position < headers.size() ? headers.get(position) : adapter.getItem(position - headers.size());
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever a header is added.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers report IGNORE_ITEM_VIEW_TYPE, so the list does not recycle them and never hands
        // a header view to the wrapped adapter as convertView.
        return position < headers.size() ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(position - headers.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < headers.size()) {
            return headers.get(position);
        }
        return adapter.getView(position - headers.size(), convertView, parent);
    }
}
