package com.ss.android.application.article.article.parser;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.model.ParseResult;

import org.json.JSONObject;

/**
 * Parser of one feed cell type: accepts(type, obj) says whether it handles a cell, parse(...)
 * turns the cell's JSON (obj and its raw text) into the cell's data.
 */
public abstract class ArticleParser {

    /** The cell_type this parser handles. */
    public abstract int getType();

    public abstract ParseResult parse(CellRef ref, JSONObject obj, String jsonData);

    /** A cell of this parser's type with a JSON object. */
    public boolean accepts(int type, JSONObject obj) {
        return obj != null && type == getType();
    }
}
