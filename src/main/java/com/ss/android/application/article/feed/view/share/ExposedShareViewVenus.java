package com.ss.android.application.article.feed.view.share;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.detailaction.ActionData;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.List;

/**
 * The share channels a feed cell exposes in its action row after its video played
 * (FeedActionInfoLayoutView). The exposed type is 0 while the strip is collapsed and 1 while it
 * shows its channels.
 */
public class ExposedShareViewVenus extends LinearLayout {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_CHANNELS = 1;

    private final ShareChannelAdapter adapter = new ShareChannelAdapter();

    public ExposedShareViewVenus(Context context) {
        this(context, null);
    }

    public ExposedShareViewVenus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        RecyclerView channelList = new RecyclerView(context);
        channelList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        channelList.setAdapter(adapter);
        addView(channelList, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ViewUtils.setVisibility(this, GONE);
    }

    /**
     * The type to expose in a card of the given height: the channels, when the card is laid out
     * and there are channels to show; else none.
     */
    public int calculateExposedType(int cardHeight) {
        return cardHeight > 0 && adapter.getItemCount() > 0 ? TYPE_CHANNELS : TYPE_NONE;
    }

    public void bindShareChannels(int exposedType, List<ActionData> channels) {
        adapter.setChannels(channels);
        showExposed(exposedType);
    }

    public void setOnShareClickCallback(ShareChannelAdapter.OnShareClickCallback callback) {
        adapter.setOnShareClickCallback(callback);
    }

    /** Shows the strip for a non-zero type, hides it for 0. */
    public void showExposed(int exposedType) {
        ViewUtils.setVisibility(this, exposedType != TYPE_NONE ? VISIBLE : GONE);
    }

    /** Collapses the strip back to the cell's reset type (0: hidden). */
    public void resetExposed(int exposedType) {
        showExposed(exposedType);
    }
}
