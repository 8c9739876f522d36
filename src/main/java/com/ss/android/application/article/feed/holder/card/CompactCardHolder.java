/*
 * Binds a compact card through GeneralCardHolder, first filling empty child cells from the group
 * cells.
 */
package com.ss.android.application.article.feed.holder.card;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.framework.statistic.article.EventParamHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A compact (double-list) card (11): the card's title over its articles in a horizontal list. Its
 * articles come parsed into groupCells.
 */
public class CompactCardHolder extends GeneralCardHolder {
    public CompactCardHolder(ViewGroup parent, Context context, ArticleListAdapter adapter, FeedListContext listContext,
                             EventParamHelper helper) {
        super(parent, context, adapter, listContext, helper);
    }

    @Override
    public void bindData(CellRef cell, int position, AtomicBoolean scrolling) {
        // When childCells is null or empty and groupCells is set, the cell's childCells is pointed
        // at the same groupCells list; the cell itself is changed, so later binds skip this step.
        if (cell != null && (cell.childCells == null || cell.childCells.isEmpty()) && cell.groupCells != null) {
            cell.childCells = cell.groupCells;
        }
        // A null cell is passed on too; GeneralCardHolder ignores it.
        super.bindData(cell, position, scrolling);
    }
}
