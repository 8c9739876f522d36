package com.ss.android.application.article.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Creates the rows of an article's related news. A row of a news item is inflated from its layout
 * (not attached; the caller adds it); for a row that is not inflated here (an ad, which builds its
 * own view) the listener gets a null view. The listener is told the layout and the parent either way.
 */
public class RelatedNewsViewFactory {

    public interface OnViewCreatedListener {
        void onViewCreated(View view, int layoutId, ViewGroup parent);
    }

    private final LayoutInflater inflater;

    public RelatedNewsViewFactory(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void createView(boolean inflate, int layoutId, ViewGroup parent, OnViewCreatedListener listener) {
        View view = inflate ? inflater.inflate(layoutId, parent, false) : null;
        if (listener != null) {
            listener.onViewCreated(view, layoutId, parent);
        }
    }
}
