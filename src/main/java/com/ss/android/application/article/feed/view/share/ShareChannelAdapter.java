/*
 * Holds a copy of the strip's channel list and binds one fixed-size icon per channel; each icon's
 * tap goes to whatever callback is set when it is tapped.
 */
package com.ss.android.application.article.feed.view.share;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.detailaction.ActionData;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/** The share channels of an exposed share strip, one icon each; a tap goes to the click callback. */
public class ShareChannelAdapter extends RecyclerView.Adapter<ShareChannelAdapter.ChannelHolder> {
    private static final int ICON_SIZE_DP = 32;
    private static final int ICON_PADDING_DP = 4;

    /** Told which channel of the strip was tapped. */
    public interface OnShareClickCallback {
        void onShareClick(View view, ActionData data);
    }

    /**
     * Owned copy: setChannels replaces its contents, so later changes to the caller's list are not
     * seen.
     */
    private final List<ActionData> channels = new ArrayList<>();
    private OnShareClickCallback callback;

    public void setChannels(List<ActionData> list) {
        channels.clear();
        // A null list leaves the strip empty.
        if (list != null) {
            channels.addAll(list);
        }
        // Every row is rebound since the whole list may differ.
        notifyDataSetChanged();
    }

    public void setOnShareClickCallback(OnShareClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView icon = new ImageView(parent.getContext());
        int size = (int) ViewUtils.dpToPx(parent.getContext(), ICON_SIZE_DP);
        int padding = (int) ViewUtils.dpToPx(parent.getContext(), ICON_PADDING_DP);
        // Each icon is square at 32 dp plus 4 dp padding per side, 40 dp in all; the padding keeps
        // the image 32 dp across.
        icon.setLayoutParams(new RecyclerView.LayoutParams(size + 2 * padding, size + 2 * padding));
        icon.setPadding(padding, padding, padding, padding);
        return new ChannelHolder(icon);
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        final ActionData data = channels.get(position);
        ImageView icon = (ImageView) holder.itemView;
        // Holders are recycled, so a channel with no icon or background clears it rather than
        // keeping the last channel's.
        if (data.getIconRes() != 0) {
            icon.setImageResource(data.getIconRes());
        } else {
            icon.setImageDrawable(null);
        }
        if (data.getBackgroundRes() != 0) {
            icon.setBackgroundResource(data.getBackgroundRes());
        } else {
            icon.setBackground(null);
        }
        icon.setContentDescription(data.getChannelName());
        // The callback is read at tap time, so one set after binding still gets the tap.
        icon.setOnClickListener(v -> {
            if (callback != null) {
                callback.onShareClick(v, data);
            }
        });
    }

    static class ChannelHolder extends RecyclerView.ViewHolder {
        ChannelHolder(View itemView) {
            super(itemView);
        }
    }
}
