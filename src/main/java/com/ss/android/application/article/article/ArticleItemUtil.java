package com.ss.android.application.article.article;

import java.util.ArrayList;
import java.util.List;

/** Helpers for the cells a feed page brings. */
public final class ArticleItemUtil {
    private ArticleItemUtil() {
    }

    /** The cells of newItems, in order, that are not null and not already in the list or earlier in newItems. */
    public static List<CellRef> getCleanList(List<CellRef> list, List<CellRef> newItems) {
        List<CellRef> clean = new ArrayList<>();
        if (newItems == null) {
            return clean;
        }
        for (CellRef cell : newItems) {
            if (cell == null || clean.contains(cell) || (list != null && list.contains(cell))) {
                continue;
            }
            clean.add(cell);
        }
        return clean;
    }
}
