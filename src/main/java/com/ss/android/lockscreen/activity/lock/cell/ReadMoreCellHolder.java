/*
 * Renders the read-more card in the lock screen feed. createView inflates the layout and caches
 * the button. Each bind connects the button to the listener given by setListener and records a
 * show event with StatisticsReporter. A click passes the bound cell to the listener and then
 * records a click event; with no listener, a click does nothing and records nothing.
 */
package com.ss.android.lockscreen.activity.lock.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ss.android.article.whatshot.R;
import com.ss.android.lockscreen.stats.StatisticsReporter;
import com.ss.android.lockscreen.activity.lock.cell.base.LockCell;
import com.ss.android.lockscreen.activity.lock.FeedAdapter.CellClickListener;
import com.ss.android.lockscreen.http.data.ScreenCell;

public class ReadMoreCellHolder implements LockCell<ScreenCell> {
    public View mask;
    private View rootView;
    private Button readMoreButton;

    CellClickListener listener;

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup parent,
                           Context context) {
        rootView = layoutInflater.inflate(R.layout.lockscreen_cell_read_more_weather, parent, false);
        mask = rootView.findViewById(R.id.mask);
        readMoreButton = rootView.findViewById(R.id.read_more_btn);
        return rootView;
    }

    @Override
    public void bind(final ScreenCell cell, int position) {
        if (cell == null) {
            new ScreenCell().type = ScreenCell.Type.ReadMore;
        }

        // The click handler captures the cell passed to bind, which may be null, and hands it to
        // the listener as it is.
        readMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCellClick(v, cell);
                    StatisticsReporter.onReadMoreClick();
                }
            }
        });
        // Counted on every bind call, so binding the same card again counts again.
        StatisticsReporter.onReadMoreShow();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setListener(CellClickListener cellClickListener) {
        this.listener = cellClickListener;
    }
}
