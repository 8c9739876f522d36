/*
 * Shows a checkbox row for a selectable dislike item. bind paints the selection and text of the
 * item passed in. The click handler flips the item stored through setItem, repaints the row, icon
 * and title to match, and reports the change to the listener as checked or unchecked, with the
 * adapter position.
 */
package com.ss.android.application.article.dislike.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.application.article.dislike.model.DislikeActionListener;
import com.ss.android.application.article.dislike.TextDislikeItem;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.event.DislikeModels;
import com.ss.android.framework.statistic.event.SelectableItem;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSImageView;

public class CheckItemViewHolder extends BaseDislikeViewHolder<SelectableItem> {

  TextView titleView;

  SSImageView checkIcon;

  public CheckItemViewHolder(View itemView, Context context, DislikeActionListener listener) {
    super(itemView);
    this.context = context;
    this.listener = listener;
    titleView = itemView.findViewById(R.id.text);
    checkIcon = itemView.findViewById(R.id.check_icon);
  }

  @Override
  public void bind(SelectableItem item) {
    // Selection drives the row, the icon and the title colour together: checked gets
    // vector_checkbox_on and colour c3, unchecked gets vector_checkbox_off and black_icon.
    itemView.setSelected(item.isSelected());
    checkIcon.setSelected(item.isSelected());
    if (item.isSelected()) {
      checkIcon.setImageDrawable(VectorDrawableCompat.create(itemView.getResources(), R.drawable.vector_checkbox_on, null));
      titleView.setTextColor(itemView.getContext().getResources().getColor(R.color.c3));
    } else {
      checkIcon.setImageDrawable(VectorDrawableCompat.create(itemView.getResources(), R.drawable.vector_checkbox_off, null));
      titleView.setTextColor(itemView.getContext().getResources().getColor(R.color.black_icon));
    }
    // The title comes from a DislikeOption title or a TextDislikeItem content. Any other item
    // clears it, so a reused row shows no stale text.
    if (item instanceof DislikeModels.DislikeOption) {
      DislikeModels.DislikeOption option = (DislikeModels.DislikeOption) item;
      titleView.setText(option.title);
    } else if (item instanceof TextDislikeItem) {
      TextDislikeItem textDisLikeItem = (TextDislikeItem) item;
      titleView.setText(textDisLikeItem.content);
    } else {
      titleView.setText("");
    }
  }

  @Override
  public void setupClickListener() {
    itemView.setOnClickListener(new ThrottledClickListener(400L) {
      @Override
      public void onThrottledClick(View v) {
        // Flips the stored item first, so every following view update and the listener call see
        // the new state.
        item.setSelected(!item.isSelected());
        itemView.setSelected(item.isSelected());
        checkIcon.setSelected(item.isSelected());
        if (item.isSelected()) {
          titleView.setTextColor(context.getResources().getColor(R.color.c3));
          checkIcon.setImageDrawable(VectorDrawableCompat.create(itemView.getResources(), R.drawable.vector_checkbox_on, null));
          if (listener != null) {
            // The listener is optional; without one, the toggle only changes the item and the
            // views.
            listener.onItemChecked(item, getAdapterPosition(), 0);
          }
        } else {
          checkIcon.setImageDrawable(VectorDrawableCompat.create(itemView.getResources(), R.drawable.vector_checkbox_off, null));
          titleView.setTextColor(context.getResources().getColor(R.color.black_icon));
          if (listener != null) {
            listener.onItemUnchecked(item, getAdapterPosition(), 0);
          }
        }
      }
    });
  }
}
