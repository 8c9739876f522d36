/*
 * Base for the list's row holders: it stores the bound item and the view's context, and its static
 * create() picks the subclass from the layout resource id.
 */
package com.ss.android.application.app.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.article.whatshot.R;

public abstract class MeViewHolder extends RecyclerView.ViewHolder {

    protected MeItem item;
    protected Context context;

    public MeViewHolder(View view) {
        super(view);
        this.context = view.getContext();
    }

    public static MeViewHolder create(View v, int layoutId, Context context) {
        MeViewHolder holder = null;
        // The divider and blank-info layouts both map to SpaceViewHolder; any other layout id
        // returns null, so callers must check the result.
        switch (layoutId) {

            case R.layout.bottom_tab_me_banner:
                holder = new BannerViewHolder(v);
                break;
            case R.layout.bottom_tab_me_item_divider:
                holder = new SpaceViewHolder(v);
                break;
            case R.layout.bottom_tab_me_item_button:
                holder = new MeItemViewHolder(v);
                break;
            case R.layout.bottom_blank_info_layout:
                holder = new SpaceViewHolder(v);
                break;
            default:
                break;
        }
        return holder;
    }

    public void setItem(MeItem item) {
        this.item = item;
    }

    public abstract void bind();
}
