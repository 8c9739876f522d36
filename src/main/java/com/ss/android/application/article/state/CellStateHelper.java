package com.ss.android.application.article.state;

import com.ss.android.application.article.article.CellRef;

/** Carries a stateful cell's state from its cached copy to the fresh one. */
public final class CellStateHelper {
    private CellStateHelper() {
    }

    /** Copies the kept state (new, read, dismissed) from cached into target. */
    public static void mergeState(CellRef.State target, CellRef.State cached) {
        if (target == null || cached == null) {
            return;
        }
        target.isNew = cached.isNew;
        target.read = cached.read;
        target.dismissed = cached.dismissed;
    }

    /** Sets whether the cell counts as new; a cell seen before passes false. */
    public static void updateState(CellRef cell, boolean isNew) {
        if (cell == null || cell.state == null) {
            return;
        }
        cell.state.isNew = isNew;
    }
}
