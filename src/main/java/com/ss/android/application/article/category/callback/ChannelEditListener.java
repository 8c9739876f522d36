package com.ss.android.application.article.category.callback;

/** Listens to the channel editor's changes. */
public interface ChannelEditListener {
}
