/*
 * Shows a selectable text-only row in the dislike list. bind picks the text from a DislikeWord, a
 * TextDislikeItem or a DislikeOption, checked in that order, and paints the selection. A tap flips
 * the item stored through setItem and reports onItemSelected or onItemUnchecked to the listener.
 */
package com.ss.android.application.article.dislike.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.article.dislike.model.DislikeActionListener;
import com.ss.android.application.article.dislike.model.DislikeWord;
import com.ss.android.application.article.dislike.TextDislikeItem;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.event.DislikeModels;
import com.ss.android.framework.statistic.event.SelectableItem;
import com.ss.android.uilib.ThrottledClickListener;

public class PureTextViewHolder extends BaseDislikeViewHolder<SelectableItem> {
  TextView titleView;

  public PureTextViewHolder(View itemView, Context context, DislikeActionListener listener) {
    super(itemView);
    this.context = context;
    this.listener = listener;
    titleView = itemView.findViewById(R.id.dislike_title_info);
  }

  @Override
  public void bind(SelectableItem item) {
    // Selection sets the row state and the title colour: c3 when selected, black_icon otherwise.
    itemView.setSelected(item.isSelected());
    if (item.isSelected()) {
      titleView.setTextColor(context.getResources().getColor(R.color.c3));
    } else {
      titleView.setTextColor(context.getResources().getColor(R.color.black_icon));
    }
    if (item instanceof DislikeWord) {
      titleView.setText(((DislikeWord) item).word_str);
    } else if (item instanceof TextDislikeItem) {
      TextDislikeItem textDisLikeItem = (TextDislikeItem) item;
      titleView.setText(textDisLikeItem.content);
    }  else if (item instanceof DislikeModels.DislikeOption) {
      DislikeModels.DislikeOption option = (DislikeModels.DislikeOption) item;
      titleView.setText(option.title);
    } else {
      // Any other item clears the title, so a reused row shows no stale text.
      titleView.setText("");
    }
  }

  @Override
  public void setupClickListener() {
      itemView.setOnClickListener(new ThrottledClickListener(400L) {
        @Override
        public void onThrottledClick(View v) {
          // The stored item is flipped first, so the colour and the listener call both follow the
          // new state; with no listener, the tap only updates the item and the view.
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
