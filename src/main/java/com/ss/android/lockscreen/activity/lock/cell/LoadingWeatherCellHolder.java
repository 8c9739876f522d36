/*
 * Shows a fixed loading placeholder in the lock screen feed. createView inflates the layout and
 * keeps the root and mask views, while bind and setListener do nothing, so the card ignores its
 * data and position and reports no clicks.
 */
package com.ss.android.lockscreen.activity.lock.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.article.whatshot.R;
import com.ss.android.lockscreen.activity.lock.cell.base.LockCell;
import com.ss.android.lockscreen.activity.lock.FeedAdapter.CellClickListener;

public class LoadingWeatherCellHolder implements LockCell<Object> {
    /**
     * Public, and found by the mask id in createView; it is null before createView runs.
     */
    public View mask;
    private View rootView;

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup parent,
                           Context context) {
        rootView = layoutInflater.inflate(
                R.layout.lockscreen_cell_loading_weather, parent, false);
        mask = rootView.findViewById(R.id.mask);
        return rootView;
    }

    @Override
    public void bind(Object cell, int position) {

    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setListener(CellClickListener cellClickListener) {

    }
}
