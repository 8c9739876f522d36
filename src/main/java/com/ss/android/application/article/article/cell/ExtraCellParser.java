package com.ss.android.application.article.article.cell;

import com.ss.android.application.article.article.CellRef;

import org.json.JSONObject;

import java.util.List;

/**
 * Cells of the types the feed parser has no own branch for: a type the cache keeps becomes a cell
 * with the item's common fields and its raw data; other types are dropped.
 */
public final class ExtraCellParser {
    private ExtraCellParser() {
    }

    public static void parse(int cellType, String category, String categoryParameter, long behotTime,
            JSONObject item, List<CellRef> cells) {
        if (item == null || cells == null || !CellRef.isPersistableType(cellType)) {
            return;
        }
        CellRef cell = new CellRef(cellType, category, categoryParameter, behotTime);
        if (CellRef.extractStatefulCell(cell, item, true)) {
            cells.add(cell);
        }
    }
}
