package com.ss.android.application.article.feed.holder.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.framework.statistic.article.EventParamHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A non-article row of a feed list (ad, banner, topic, weather, upload, web card): inflates its
 * layout, finds its views once (bindViews, called by CardHolderFactory once the holder, with its
 * own fields, is built), and binds each cell the list gives it.
 */
public abstract class BaseCardHolder {
    protected final Context context;
    protected final ArticleListAdapter adapter;
    public final FeedListContext listContext;
    protected EventParamHelper eventParamHelper;
    public View itemView;
    private final CardViewHolder viewHolder;

    public BaseCardHolder(ViewGroup parent, Context context, ArticleListAdapter adapter, FeedListContext listContext, EventParamHelper helper) {
        this.context = context;
        this.adapter = adapter;
        this.listContext = listContext;
        this.eventParamHelper = helper;
        itemView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        viewHolder = new CardViewHolder(itemView, this);
    }

    protected abstract int getLayoutId();

    protected abstract void bindViews(View view, EventParamHelper helper);

    public abstract void bindData(CellRef cell, int position, AtomicBoolean scrolling);

    public void bind(CellRef cell, int position, AtomicBoolean scrolling) {
        bindData(cell, position, scrolling);
    }

    public void bindEvent(EventParamHelper helper) {
        eventParamHelper = helper;
    }

    public View getItemView() {
        return itemView;
    }

    public RecyclerView.ViewHolder getViewHolder() {
        return viewHolder;
    }

    /** The impression a card row records: that of its inner holder, for cards that have one. */
    public com.ss.android.framework.impression.ImpressionItem getImpressionItem() {
        return this instanceof com.ss.android.uilib.recyclerview.ImpressionItem
                ? ((com.ss.android.uilib.recyclerview.ImpressionItem) this).getImpressionView() : null;
    }

    /** The list's holder of a card row, leading back to the card holder. */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        private final BaseCardHolder owner;

        public CardViewHolder(View itemView, BaseCardHolder owner) {
            super(itemView);
            this.owner = owner;
        }

        public BaseCardHolder getOwner() {
            return owner;
        }
    }
}
