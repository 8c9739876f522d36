/*
 * Shows up to ten sources in a RecyclerView, after a fixed add button. setSources trims the input
 * and inserts a blank item at index 0, which bindItem renders as the add button. Every other
 * position shows the source's avatar, name and verification shine, and a click reports the source
 * to the listener. Padding depends on position: the first row gets the wide end padding on its
 * left and the last row gets it on its right.
 */
package com.ss.android.application.article.subscribe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.feed.holder.resources.VenusResourceIds;
import com.ss.android.application.subscribe.SubscribeListItem;
import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.ShiningView;
import com.ss.android.uilib.utils.ImageUtils;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscribeSourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    SourceSelectionListener listener;
    private int itemSpacing;
    private int topPadding;
    private int bottomPadding;
    private int endPadding;

    private List<SubscribeListItem> sources = new ArrayList<>();

    private Context context;
    private int itemSize;

    public SubscribeSourceAdapter(Context context, SourceSelectionListener listener) {
        this.context = context;
        this.listener = listener;
        computeSizes();
    }

    /**
     * Keeps at most the first ten items given; for example, 14 items give 10 sources plus the
     * placeholder, 11 rows. The argument must not be null, since size() is called on it directly.
     */
    public void setSources(List<SubscribeListItem> sources) {
        this.sources.clear();
        if (sources.size() > 10) {
            this.sources.addAll(sources.subList(0, 10));
        } else {
            this.sources.addAll(sources);
        }
        // The blank item at index 0 is the add-button slot, and bindItem relies on position 0 for
        // it.
        this.sources.add(0, new SubscribeListItem());
        this.notifyDataSetChanged();
    }

    /**
     * itemSize is one ninth of the screen width minus 252dp. For example, a screen 1080px wide at
     * density 3 gives (1080 - 756) / 9 = 36.
     */
    public void computeSizes() {
        float screenHoriPadding = ViewUtils.dip2Px(context, 252);
        float contentWidth = ViewUtils.getScreenWidth(context) - screenHoriPadding;
        itemSize = ((int) contentWidth) / 9;
        itemSpacing = (int) ViewUtils.dip2Px(context, 10);
        topPadding = (int) ViewUtils.dip2Px(context, 16);
        bottomPadding = (int) ViewUtils.dip2Px(context, 16);
        endPadding = (int) ViewUtils.dip2Px(context, 20);
    }

    /**
     * The position argument receives the view type and is not used, so every row inflates the same
     * layout.
     */
    public SourceViewHolder createSourceViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(context)
                .inflate(VenusResourceIds.getSubscribeSourceItemLayout(), parent, false);
        return new SourceViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SourceViewHolder) holder, sources.get(position), position);
    }

    private void bindItem(SourceViewHolder holder, final SubscribeListItem source, int position) {
        // When only the placeholder is present, position 0 is also the last row, and it takes the
        // add-button path.
        if (position == 0) {
            bindAddButton(holder);
        } else if (position == getItemCount() - 1) {
            // last item
            holder.rootView.setPadding(itemSpacing, topPadding, endPadding, bottomPadding);
            bindSource(holder, source);
        } else {
            holder.rootView.setPadding(itemSpacing, topPadding, itemSpacing, bottomPadding);
            bindSource(holder, source);
        }
    }

    private void bindAddButton(SourceViewHolder holder) {
        holder.avatarView.setImageResource(R.drawable.btn_follow_source_add);
        holder.avatarView.setBackgroundResource(R.drawable.ic_round_bg);
        holder.avatarView.setScaleType(ImageView.ScaleType.CENTER);
        holder.nameView.setText(R.string.feed_subscribe_follow_add);
        holder.shiningView.setVisibility(View.GONE);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSourcesChanged();
                }
            }
        });
        // The add button gets the wide end padding on its left and normal spacing on its right.
        holder.rootView.setPadding(endPadding,topPadding, itemSpacing, bottomPadding);
    }

    private void bindSource(SourceViewHolder holder, final SubscribeListItem source) {
        // Restores the background and scale type saved in the holder, because a recycled holder
        // may have been styled as the add button.
        holder.avatarView.setBackground(holder.defaultAvatarBackground);
        holder.avatarView.setScaleType(holder.defaultAvatarScaleType);
        ImageUtils.setupShiningView(holder.shiningView, source.getAuthInfos());
        holder.avatarView
                .placeholder(VenusResourceIds.getAvatarPlaceholder())
                .circleCrop()
                .load(source.getIconUrl());

        holder.nameView.setText(source.getSourceName());
        // The listener receives the item captured by this bind, not a lookup by position at click
        // time.
        holder.rootView.setOnClickListener(new ThrottledClickListener(300L) {
            @Override
            public void onThrottledClick(View view) {
                if (listener != null) {
                    listener.onSourceSelected(source);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return sources == null ? 0 : sources.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSourceViewHolder(parent, viewType);
    }

    /**
     * Caches the avatar's background and scale type from the layout when the holder is created, so
     * bindSource can undo the add-button styling.
     */
    public class SourceViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public SSImageView avatarView;
        public TextView nameView;
        public ShiningView shiningView;
        private Drawable defaultAvatarBackground;
        private ImageView.ScaleType defaultAvatarScaleType;

        public SourceViewHolder(View v) {
            super(v);
            rootView = v.findViewById(R.id.subscribed_source);
            avatarView = (SSImageView) v.findViewById(R.id.subscribed_source_icon);
            nameView = (TextView) v.findViewById(R.id.subscribed_source_name);
            shiningView = (ShiningView) v.findViewById(R.id.shining_view);
            defaultAvatarBackground = avatarView.getBackground();
            defaultAvatarScaleType = avatarView.getScaleType();
        }
    }
}
