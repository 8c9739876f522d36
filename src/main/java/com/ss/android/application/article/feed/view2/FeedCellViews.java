package com.ss.android.application.article.feed.view2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.article.view.feed.StaticTextView;

/** The common views of a feed cell, found by BaseFeedHolder.bindViews (root is R.id.root). */
public class FeedCellViews {
    public ViewGroup root;
    public View contentsView;
    public View divider;
    public TextView titleView;
    public StaticTextView staticTitle;
    public View deleteCheckLayout;
    public View selectView;
    public View extraView;
    public View coverView;
    public View imageContainer;
    public View footer;
    public View infoLayout;
}
