package com.ss.android.application.article.feed.holder.multiitem;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.uilib.utils.ViewUtils;

/** Spaces the items of a horizontal multi-item card: a gap before every item after the first. */
public class MultiItemDecoration extends RecyclerView.ItemDecoration {
    private static final int GAP_DP = 8;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int gap = (int) ViewUtils.dpToPx(view.getContext(), GAP_DP);
        outRect.set(position > 0 ? gap : 0, 0, 0, 0);
    }
}
