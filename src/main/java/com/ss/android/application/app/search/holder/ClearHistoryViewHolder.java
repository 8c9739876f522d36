/*
 * Shows a "clear history" row in the search list. A throttled tap opens a confirmation dialog.
 * Either button forwards the choice to the SearchViewCallback when one is set, then logs a
 * clear-history event tagged "clear" or "cancel".
 */
package com.ss.android.application.app.search.holder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.search.view.SearchViewCallback;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSTextView;

public class ClearHistoryViewHolder extends RecyclerView.ViewHolder {
    SearchViewCallback listener;
    private Context context;

    public ClearHistoryViewHolder(View itemView, SearchViewCallback listener) {
        super(itemView);
        this.listener = listener;
        bindClickListeners(itemView);
    }

    private void bindClickListeners(View itemView) {
        // The context comes from the item view in the constructor, so a dialog can be built each
        // time the row is tapped.
        context = itemView.getContext();

        SSTextView clearText = itemView.findViewById(R.id.clear_history_text);
        // The label is set once when the holder is created, not on each bind.
        clearText.setText(R.string.search_clear_history);

        clearText.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                showClearHistoryDialog();
            }
        });
    }

    void showClearHistoryDialog() {
        // Each tap builds and shows a fresh dialog; nothing is kept between taps.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.clear_history_title))
                .setPositiveButton(context.getString(R.string.clear_history_confirm), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClearHistory();
                        }
                        // The event is logged even when no listener is set.
                        reportClearChoice("clear");
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClearHistoryCanceled();
                        }
                        // Cancel is logged and forwarded the same way as clear.
                        reportClearChoice("cancel");
                    }
                });
        builder.create().show();
    }

    /**
     * mChoose receives "clear" or "cancel", the two values the dialog buttons pass.
     */
    void reportClearChoice(String mChoose) {
        PageEvents.SearchHistoryClearEvent event = new PageEvents.SearchHistoryClearEvent();
        event.mChoose = mChoose;
        StatisticManager.onEvent(event);
    }
}
