package com.ss.android.application.article.local.indexableview;

import java.util.List;

/** A section kept at the top of the list, above the index-ordered sections, in the order added. */
public class IndexableHeaderSection<T> extends IndexableSection<T> {
    public IndexableHeaderSection(IndexableAdapter<T> adapter, String index, String title, List<T> items) {
        super(adapter, index, title, items);
    }
}
