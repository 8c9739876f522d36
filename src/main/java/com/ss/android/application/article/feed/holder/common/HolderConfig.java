/*
 * Associates a feed view type with the listener called when its view is created.
 */
package com.ss.android.application.article.feed.holder.common;

public class HolderConfig {
    public int viewType;
    public boolean enabled;
    public ViewBoundListener listener;
}
