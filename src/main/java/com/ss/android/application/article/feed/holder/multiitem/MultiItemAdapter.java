/*
 * Keeps its own copy of a card cell's child cells and shows each as a fixed-width column of image
 * over title, built in code, with taps going to the list context's openDetail. setItems, reset and
 * release change the list without notifying the RecyclerView, so the caller has to refresh it;
 * cellRef is only stored for the caller to read back.
 */
package com.ss.android.application.article.feed.holder.multiitem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.application.article.feed.holder.snapshot.CardTypeResolver;
import com.ss.android.framework.image.load.ImageLoaderExtKt;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a horizontal multi-item card (the card cell's child cells): each shows its
 * article's first image over its title, and a click opens the article's detail.
 */
public class MultiItemAdapter extends RecyclerView.Adapter<MultiItemAdapter.ItemHolder> {
    /**
     * Item and image sizes in dp; onCreateViewHolder turns them into pixels with ViewUtils.dpToPx
     * and truncates to int.
     */
    private static final int ITEM_WIDTH_DP = 140;
    private static final int IMAGE_HEIGHT_DP = 90;

    private final FeedListContext listContext;
    private final List<CellRef> items = new ArrayList<>();
    private CellRef cellRef;

    public MultiItemAdapter(CellRef cellRef, FeedListContext listContext) {
        this.cellRef = cellRef;
        this.listContext = listContext;
    }

    /** The card cell whose children are shown. */
    public void setCellRef(CellRef cellRef) {
        this.cellRef = cellRef;
    }

    public CellRef getCellRef() {
        return cellRef;
    }

    /**
     * The live list, not a copy: changes made to it change what the adapter shows.
     */
    public List<CellRef> getItems() {
        return items;
    }

    /** Replaces the items; null leaves the list empty. */
    public void setItems(List<CellRef> list) {
        // The caller's list is copied in, so its later changes do not reach the adapter.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    /** Empties the list before a new card is bound. */
    public void reset() {
        items.clear();
    }

    /** The card's row left the list: its items are let go. */
    public void release() {
        // Unlike reset, this also drops cellRef, so getCellRef returns null afterwards.
        items.clear();
        cellRef = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item gets the same column whatever its view type.
        Context context = parent.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int width = (int) ViewUtils.dpToPx(context, ITEM_WIDTH_DP);
        root.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        SSImageView image = new SSImageView(context);
        root.addView(image, new LinearLayout.LayoutParams(width, (int) ViewUtils.dpToPx(context, IMAGE_HEIGHT_DP)));
        TextView title = new TextView(context);
        // At most two lines of title, under a 90 dp tall image of the same width.
        title.setMaxLines(2);
        root.addView(title, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(root, image, title);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final CellRef item = items.get(position);
        Article article = item.article;
        ViewUtils.setText(holder.title, article != null ? article.mTitle : null);
        // Visibility is set on both branches, so a recycled holder does not keep the visibility of
        // an earlier item; GONE lets the title move up.
        if (article != null && CardTypeResolver.getPrimaryImage(article) != null) {
            ViewUtils.setVisibility(holder.image, View.VISIBLE);
            ImageLoaderExtKt.loadImage(holder.image, CardTypeResolver.getPrimaryImage(article));
        } else {
            ViewUtils.setVisibility(holder.image, View.GONE);
        }
        // A new listener on each bind captures this item; a tap does nothing when there is no list
        // context or the item has no article.
        holder.itemView.setOnClickListener(v -> {
            if (listContext != null && item.article != null) {
                listContext.openDetail(item, v, null);
            }
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final SSImageView image;
        final TextView title;

        ItemHolder(View itemView, SSImageView image, TextView title) {
            super(itemView);
            this.image = image;
            this.title = title;
        }
    }
}
