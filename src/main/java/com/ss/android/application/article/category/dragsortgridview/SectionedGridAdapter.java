package com.ss.android.application.article.category.dragsortgridview;

import android.view.View;
import android.view.ViewGroup;

/** An adapter of a grid split into sections, each under a header. */
public interface SectionedGridAdapter {
    /** The header view of the section the item at position belongs to. */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /** The section of the item at position; items of one section share a value. */
    long getSectionType(int position);
}
