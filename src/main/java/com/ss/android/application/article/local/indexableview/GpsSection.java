package com.ss.android.application.article.local.indexableview;

import java.util.List;

/** The header section of the cities found for the current location (or the location hint row). */
public class GpsSection<T> extends IndexableHeaderSection<T> {
    public GpsSection(IndexableAdapter<T> adapter, String index, String title, List<T> items) {
        super(adapter, index, title, items);
    }
}
