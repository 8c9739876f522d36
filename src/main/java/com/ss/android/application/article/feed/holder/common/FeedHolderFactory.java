/*
 * Builds feed view holders for the fixed header-like view types. For each type it inflates or
 * constructs the matching view, and it passes the view to the ViewBoundListener registered for
 * that type in the config list. Types 101, 103, 104, 105 and 106 get dedicated views; any other
 * type gets an empty View. The parent is only used for its context, so layouts are inflated
 * without a parent.
 */
package com.ss.android.application.article.feed.holder.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.category.view.CategoryView;
import com.ss.android.application.article.feed.holder.resources.VenusResourceIds;
import com.ss.android.application.article.feed.list.header.HeaderViewFactory;
import com.ss.android.article.whatshot.R;

public class FeedHolderFactory {

    public static FeedItemViewHolder createHolder(ViewGroup parent, int type, SparseArray<HolderConfig> configs, String scope) {
        ViewBoundListener listener = null;
        if (configs != null) {
            int size = configs.size();
            // The whole list is scanned without stopping early, so if several configs share the
            // type, the last matching one supplies the listener. The enabled flag is not consulted
            // here.
            for (int i = 0; i < size; i++) {
                if (configs.valueAt(i).viewType == type) {
                    listener = configs.valueAt(i).listener;
                }
            }
        }
        Context context = parent.getContext();
        if (type == 101) {
            View view = HeaderViewFactory.createView(context);
            return new FeedItemViewHolder(type, view, listener);
        } else if (type == 103) {
            // Inflating with a null root means the layout's root layout parameters are not
            // applied.
            View view = LayoutInflater.from(context).inflate(VenusResourceIds.getSubscribedSourcesLayout(), null, false);
            return new FeedItemViewHolder(type, view, listener);
        } else if (type == 104) {
            View view = LayoutInflater.from(context).inflate(R.layout.my_dashboard_info, null, false);
            return new FeedItemViewHolder(type, view, listener);
        } else if (type == 105) {
            View view = LayoutInflater.from(context).inflate(R.layout.feed_item_short_video_topic_header, null, false);
            return new FeedItemViewHolder(type, view, listener);
        } else if (type == 106) {
            CategoryView view = new CategoryView(context);
            return new FeedItemViewHolder(type, view, listener);
        }

        // Unknown types still get a holder, backed by an empty View, so the adapter never receives
        // null.
        return new FeedItemViewHolder(type, new View(context), listener);
    }

}
