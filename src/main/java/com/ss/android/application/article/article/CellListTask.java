/*
 * Parses the stored cellData of each cell flagged delayParse: type 0 through parseCellData, every
 * other type through parseOtherCell. A cell keeps its flag when parsing throws.
 */
package com.ss.android.application.article.article;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Parses, off the main thread, the stored data of cells that were read without it. */
public class CellListTask implements Runnable {
    private final List<CellRef> cells;

    public CellListTask(List<CellRef> cells) {
        // Iterates over its own copy, so later changes to the caller's list do not affect the
        // loop.
        this.cells = new ArrayList<>(cells);
    }

    @Override
    public void run() {
        for (CellRef cell : cells) {
            if (!cell.delayParse || cell.cellData == null || cell.cellData.isEmpty()) {
                continue;
            }
            try {
                JSONObject json = new JSONObject(cell.cellData);
                if (cell.cellType == 0) {
                    CellRef.parseCellData(cell, json, false);
                } else {
                    CellRef.parseOtherCell(cell, json);
                }
                cell.delayParse = false;
            } catch (Exception ignore) {
            }
        }
    }
}
