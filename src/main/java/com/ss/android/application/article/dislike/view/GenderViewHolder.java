/*
 * Shows a selectable row with a remote icon, an arrow and a title for an AlertDislikeItem. bind
 * paints the passed item's selection and text. A tap flips the item stored through setItem and
 * reports onItemSelected when it turns on and onItemUnchecked when it turns off.
 */
package com.ss.android.application.article.dislike.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.app.alert.AlertDislikeItem;
import com.ss.android.application.article.dislike.model.DislikeActionListener;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.event.SelectableItem;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

public class GenderViewHolder extends BaseDislikeViewHolder<SelectableItem> {
    TextView titleView;
    private SSImageView arrowIcon;
    private SSImageView iconView;

    public GenderViewHolder(View itemView, Context context, DislikeActionListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        titleView = itemView.findViewById(R.id.dislike_title_info);
        iconView = itemView.findViewById(R.id.text_icon);
        arrowIcon = itemView.findViewById(R.id.arrow_icon);
    }

    @Override
    public void bind(SelectableItem item) {
        // Selection sets the row state and the title colour: c3 when selected, black_icon
        // otherwise.
        itemView.setSelected(item.isSelected());
        if (item.isSelected()) {
            titleView.setTextColor(context.getResources().getColor(R.color.c3));
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.black_icon));
        }
        // Only an AlertDislikeItem shows the icon and arrow; any other item just gets an empty
        // title.
        if (item instanceof AlertDislikeItem) {
            AlertDislikeItem alertItem = (AlertDislikeItem) item;
            titleView.setText(alertItem.title);
            ViewUtils.setVisibility(iconView,View.VISIBLE);
            ViewUtils.setVisibility(arrowIcon,View.VISIBLE);
            // An empty iconUrl clears the image so a reused row does not show the previous item's
            // icon. Otherwise the URL loads over the headportrait_loading placeholder.
            if (!TextUtils.isEmpty(alertItem.iconUrl)) {
                iconView.setPlaceholder(R.drawable.headportrait_loading).loadUrl(alertItem.iconUrl);
            } else {
                iconView.setImageDrawable(null);
            }
        } else {
            titleView.setText("");
        }
    }

    @Override
    public void setupClickListener() {
        itemView.setOnClickListener(new ThrottledClickListener(400L) {
            @Override
            public void onThrottledClick(View v) {
                // The stored item is flipped before the views and listener read it. Unlike
                // CheckItemViewHolder, turning the item on calls onItemSelected rather than
                // onItemChecked.
                item.setSelected(!item.isSelected());
                itemView.setSelected(item.isSelected());
                if (item.isSelected()) {
                    titleView.setTextColor(context.getResources().getColor(R.color.c3));
                    if (listener != null) {
                        listener.onItemSelected(item, getAdapterPosition());
                    }
                } else {
                    titleView.setTextColor(context.getResources().getColor(R.color.black_icon));
                    if (listener != null) {
                        listener.onItemUnchecked(item, getAdapterPosition(), 0);
                    }
                }
            }
        });
    }
}
