/*
 * Shows a card cell's children as banner pages by giving each bound cell to a BaseBannerHolder
 * built over the banner card layout.
 */
package com.ss.android.application.article.feed.holder.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.article.EventParamHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/** A list card: the card's cells as pages of a pager (the breaking news card). */
public class ListItemHolder extends BaseCardHolder {
    protected BaseBannerHolder bannerHolder;

    public ListItemHolder(ViewGroup parent, Context context, ArticleListAdapter adapter, FeedListContext listContext,
                          EventParamHelper helper) {
        super(parent, context, adapter, listContext, helper);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_bd_banner_card;
    }

    @Override
    protected void bindViews(View view, EventParamHelper helper) {
        // Goes through initViews so subclasses change the view setup in one place.
        initViews(view, helper);
    }

    /**
     * Subclasses can override this to build another banner holder over root.
     */
    protected void initViews(View root, EventParamHelper eventHelper) {
        bannerHolder = new BaseBannerHolder(context, listContext);
        bannerHolder.bindViews(root);
    }

    @Override
    public void bindData(CellRef cell, int position, AtomicBoolean idle) {
        // bannerHolder stays null until bindViews has run; bindCell itself leaves the pages alone
        // when the cell is null or has no children.
        if (bannerHolder != null) {
            bannerHolder.bindCell(cell);
        }
    }
}
