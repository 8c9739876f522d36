package com.ss.android.application.article.dislike.model;

import com.ss.android.framework.statistic.event.SelectableItem;

/** Told what the user does with the rows of a dislike list; position is the row's adapter position. */
public interface DislikeActionListener {
    void onItemSelected(SelectableItem item, int position);

    void onItemChecked(SelectableItem item, int position, int reason);

    void onItemUnchecked(SelectableItem item, int position, int reason);

    void onItemClick(SelectableItem item, int position);
}
