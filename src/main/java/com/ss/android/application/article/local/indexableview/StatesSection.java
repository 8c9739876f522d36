package com.ss.android.application.article.local.indexableview;

import java.util.List;

/** The section of the states, listed before the cities. */
public class StatesSection<T> extends IndexableSection<T> {
    public StatesSection(IndexableAdapter<T> adapter, String index, String title, List<T> items) {
        super(adapter, index, title, items);
    }
}
