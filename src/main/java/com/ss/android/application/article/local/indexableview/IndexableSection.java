package com.ss.android.application.article.local.indexableview;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of items an IndexableLayout lists before the adapter's own data; sections are
 * ordered by their index string. The adapter draws the title and the items.
 */
public class IndexableSection<T> {
    private final IndexableAdapter<T> adapter;
    private final String index;
    private final String title;
    private final List<T> items;

    public IndexableSection(IndexableAdapter<T> adapter, String index, String title, List<T> items) {
        this.adapter = adapter;
        this.index = index != null ? index : "";
        this.title = title;
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<T>();
    }

    public IndexableAdapter<T> getAdapter() {
        return adapter;
    }

    public String getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }
}
