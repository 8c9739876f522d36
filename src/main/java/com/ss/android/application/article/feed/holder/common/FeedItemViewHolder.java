/*
 * Recycler holder that keeps its view type and view, and calls the bound listener once on
 * construction.
 */
package com.ss.android.application.article.feed.holder.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FeedItemViewHolder extends RecyclerView.ViewHolder {
    public int viewType;
    public View contentView;

    public FeedItemViewHolder(int type, View itemView, ViewBoundListener listener) {
        super(itemView);
        this.viewType = type;
        this.contentView = itemView;
        // The listener runs in the constructor, once per holder creation, and is not called on
        // each bind.
        if (listener != null) {
            listener.onViewBound(contentView);
        }
    }
}
