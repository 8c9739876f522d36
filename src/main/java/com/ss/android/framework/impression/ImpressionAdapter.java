/*
 * Row attach and detach events drive an ImpressionGroup: an attached row whose tag is an
 * ImpressionItem is added to a set, and its timer starts while visible is true. Detaching removes
 * the item and stops its timer. pauseImpressions and resumeImpressions stop and restart every item
 * in the set without removing any.
 */
package com.ss.android.framework.impression;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A list adapter that records the impressions of its rows: a row's item (its view's tag) counts from
 * the time it is registered or attached until it is detached or the impressions pause.
 */
public abstract class ImpressionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Items on screen now. A LinkedHashSet drops duplicates by equals and keeps registration order
     * for pause and resume.
     */
    private final Set<ImpressionItem> shown = new LinkedHashSet<>();
    /**
     * A weak reference, so the adapter does not keep its RecyclerView alive.
     */
    protected WeakReference<RecyclerView> recyclerViewRef;
    protected ImpressionGroup impressionGroup;
    /** Whether the page showing the list is visible; impressions count only then. */
    protected boolean visible;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerViewRef = new WeakReference<>(recyclerView);
    }

    public RecyclerView getRecyclerView() {
        return recyclerViewRef != null ? recyclerViewRef.get() : null;
    }

    public abstract ImpressionGroup getImpressionGroup();

    public boolean isImpressionEnabled() {
        return true;
    }

    /**
     * By default pos and item are ignored and only the global switch decides.
     */
    public boolean canRecordImpression(int pos, ImpressionItem item) {
        return isImpressionEnabled();
    }

    public void registerImpression(ImpressionItem item) {
        // With no group nothing is recorded, not even in shown.
        if (item != null && getImpressionGroup() != null) {
            shown.add(item);
            // An invisible page still keeps the item, so resumeImpressions starts it later.
            if (visible) {
                getImpressionGroup().start(item);
            }
        }
    }

    void endImpression(ImpressionItem item) {
        // remove returns false for an item that was never registered, so such a detach ends
        // nothing.
        if (shown.remove(item) && getImpressionGroup() != null) {
            getImpressionGroup().end(item);
        }
    }

    /**
     * Items stay in shown, so resumeImpressions can restart the same rows.
     */
    public void pauseImpressions() {
        visible = false;
        ImpressionGroup group = getImpressionGroup();
        for (ImpressionItem item : shown) {
            if (group != null) {
                group.end(item);
            }
        }
    }

    public void resumeImpressions() {
        visible = true;
        ImpressionGroup group = getImpressionGroup();
        for (ImpressionItem item : shown) {
            // The enabled check applies to restarts only; pausing ends items regardless.
            if (group != null && isImpressionEnabled()) {
                group.start(item);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        Object tag = holder.itemView.getTag();
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) for a row whose data is
        // changing.
        if (tag instanceof ImpressionItem && canRecordImpression(holder.getAdapterPosition(), (ImpressionItem) tag)) {
            registerImpression((ImpressionItem) tag);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        // The tag is read again on detach, so a tag changed while attached ends the new item, not
        // the one registered.
        if (view.getTag() instanceof ImpressionItem) {
            endImpression((ImpressionItem) view.getTag());
        }
    }
}
