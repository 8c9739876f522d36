/*
 * Drives a horizontal RecyclerView of child items inside one feed card. bindViews must run first
 * to find the views and set up the layout manager, decoration and scroll listener. bind then loads
 * a CellRef's title and child cells into a lazily created MultiItemAdapter. The scroll listener
 * records impressions and registers the holder with EventBus, after which selected FeedItemData
 * events replace the adapter's items until a lifecycle callback unregisters it.
 */
package com.ss.android.application.article.feed.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.holder.multiitem.MultiItemAdapter;
import com.ss.android.application.article.feed.holder.multiitem.MultiItemDecoration;
import com.ss.android.application.article.feed.holder.multiitem.MultiItemImpressionTracker;
import com.ss.android.application.article.feed.holder.multiitem.MultiItemScrollListener;
import com.ss.android.application.article.feed.holder.feeddata.FeedItemData;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.recyclerview.HolderLifecycle;
import com.ss.android.uilib.recyclerview.RecyclableHolder;
import com.ss.android.uilib.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MultiItemHolder implements View.OnClickListener, RecyclableHolder, HolderLifecycle {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TextView titleView;
    private View topDivider;
    private View bottomDivider;

    private View rootView;
    private Context context;
    /**
     * Null until the first bind creates it from that call's CellRef; later binds reuse it and only
     * swap the cell.
     */
    MultiItemAdapter adapter;
    private FeedListContext feedAdapter;
    /**
     * The last bound cell, which bind compares against to skip redundant work; cleared on recycle.
     */
    private CellRef currentArticle;
    /**
     * Created lazily on the first visible-item change, not in the constructor.
     */
    MultiItemImpressionTracker impressionTracker;


    public MultiItemHolder(Context context, FeedListContext feedAdapter) {
        this.context = context;
        this.feedAdapter = feedAdapter;
    }

    public void bindViews(View v) {
        rootView = v;
        topDivider = v.findViewById(R.id.multi_item_top_divider);
        bottomDivider = v.findViewById(R.id.multi_item_bottom_divider);
        titleView = (TextView) v.findViewById(R.id.multi_item_title);
        recyclerView = (RecyclerView) v.findViewById(R.id.multi_item_recycleview);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new MultiItemDecoration());
        recyclerView.addOnScrollListener(new MultiItemScrollListener(layoutManager) {
            @Override
            public void onVisibleItemChanged(int firstVisibleItem) {
                if (impressionTracker == null) {
                    impressionTracker = new MultiItemImpressionTracker();
                }
                // With no child items there is nothing to track, so the holder also stays
                // unregistered from events.
                if (adapter.getItems().size() == 0) {
                    return;
                }
                // EventBus registration happens only here, so the holder receives no FeedItemData
                // until a visible-item change occurs; the isRegistered check keeps repeated
                // scrolls from registering it twice.
                if (!EventBus.getDefault().isRegistered(MultiItemHolder.this)) {
                    EventBus.getDefault().register(MultiItemHolder.this);
                }
                impressionTracker.track(adapter.getItems());

            }
        });
        // On a fresh holder adapter is still null here; bind attaches the real adapter when it
        // creates one.
        recyclerView.setAdapter(adapter);
    }

    @Subscribe
    public void onDataEvent(FeedItemData itemEvent) {
        // Events with selected false are dropped; a selected event replaces every item in the
        // adapter and redraws the whole row.
        if (!itemEvent.selected) {
            return;
        }

        adapter.setItems(itemEvent.items);
        adapter.notifyDataSetChanged();
    }

    public void bind(CellRef cellRef, int position) {

        // Reference equality: rebinding the same CellRef object does nothing, even if its fields
        // have changed since.
        if (currentArticle == cellRef) {
            return;
        }

        if (adapter == null) {
            adapter = new MultiItemAdapter(cellRef, feedAdapter);
            recyclerView.setAdapter(adapter);
        }

        currentArticle = cellRef;

        // An empty or null cardTitle hides the title view; any other value shows it.
        if (TextUtils.isEmpty(cellRef.cardTitle)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(cellRef.cardTitle);
        }

        adapter.setCellRef(currentArticle);
        // The adapter gets the new cell, is reset, then receives the cell's childCells, and one
        // notifyDataSetChanged redraws the row.
        adapter.reset();

        adapter.setItems(cellRef.childCells);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onViewRecycled() {
        EventBus.getDefault().unregister(this);
        adapter.release();
        // Clearing currentArticle lets a later bind with the same CellRef run in full instead of
        // returning early.
        currentArticle = null;
    }

    public void hideTopDivider() {
        ViewUtils.setVisibility(topDivider, View.GONE);
    }

    public void hideBottomDivider() {
        ViewUtils.setVisibility(bottomDivider, View.GONE);
    }

    @Override
    public void onViewDestroyed() {
        EventBus.getDefault().unregister(this);
        adapter.release();
    }

    @Override
    public void onViewDetached() {
        // Only unregisters; a later visible-item change can register the holder again.
        EventBus.getDefault().unregister(this);
    }
}
