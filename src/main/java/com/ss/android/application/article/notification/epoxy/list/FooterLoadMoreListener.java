package com.ss.android.application.article.notification.epoxy.list;

/** Asked for the next page by the list footer (shown idle, or tapped after an error). */
public interface FooterLoadMoreListener {
    void onLoadMore();
}
