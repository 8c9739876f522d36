/*
 * Fallback feed holder that FeedHolderFactory.createHolder builds when neither the community
 * factory, the opinion hooks nor the descriptor table yields a holder. It inflates the same
 * default item layout for plain and video items.
 */
package com.ss.android.application.article.feed.holder;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.application.article.feed.ArticleFeedHolder;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.article.whatshot.R;

/**
 * FeedHolder for unknown structure
 */
public class DefaultArticleHolder extends ArticleFeedHolder {


    /**
     * Adds no state; every argument passes straight to ArticleFeedHolder.
     */
    public DefaultArticleHolder(ViewGroup root, ArticleListAdapter adapter, Context context, FeedListContext feedAdapter, int type) {
        super(root, adapter, context, feedAdapter, type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_default_item_layout;
    }

    @Override
    protected int getVideoLayoutId() {
        // TODO: 返回适合视频的layout，目前没有
        return R.layout.feed_default_item_layout;
    }
}
