package com.ss.android.lockscreen.activity.lock.cell.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.lockscreen.activity.lock.FeedAdapter.CellClickListener;

/** One card of the lock screen pager: made once, then bound to its cell. */
public interface LockCell<T> {
    View createView(LayoutInflater layoutInflater, ViewGroup parent, Context context);

    void bind(T cell, int position);

    View getView();

    void setListener(CellClickListener cellClickListener);
}
