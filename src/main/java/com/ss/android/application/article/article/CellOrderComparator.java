package com.ss.android.application.article.article;

import java.util.Comparator;

/**
 * Order of a cell list: mode 0 puts the newest cateBehotTime first (cells of one card by their
 * card order); mode 1, the favourites, puts the latest repin first.
 */
public class CellOrderComparator implements Comparator<CellRef> {
    private final int mode;

    public CellOrderComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(CellRef a, CellRef b) {
        if (mode == 1) {
            return Long.compare(repinTime(b), repinTime(a));
        }
        int c = Long.compare(b.cateBehotTime, a.cateBehotTime);
        return c != 0 ? c : Integer.compare(a.cardOrder, b.cardOrder);
    }

    private static long repinTime(CellRef c) {
        return c.article != null ? c.article.mUserRepinTime : 0;
    }
}
