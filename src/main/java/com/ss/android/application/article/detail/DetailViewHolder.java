package com.ss.android.application.article.detail;

import android.view.ViewGroup;

/**
 * The views of a video detail page its fragment works with: the container the player sits in and
 * the info block under it (title, counts, related items), bound again when the page leaves
 * fullscreen.
 */
public class DetailViewHolder {
    /** Holds the player; resized with the screen width and scrolled past by the toolbar. */
    public ViewGroup videoContainer;
    /** The info block under the video; null on pages without one. */
    public ArticleInfoHolder videoInfoHolder;
}
