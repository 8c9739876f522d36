package com.ss.android.application.app.core.init;

import android.util.SparseArray;
import android.view.View;

import java.util.List;

/**
 * Feed item views inflated ahead of time, by layout id. A holder takes one that has no parent yet
 * and sets its slot to null, so the list keeps its size (BaseFeedHolder).
 */
public final class ViewPreloader {
    public static final SparseArray<List<View>> preloadedViews = new SparseArray<>();

    private ViewPreloader() {
    }
}
