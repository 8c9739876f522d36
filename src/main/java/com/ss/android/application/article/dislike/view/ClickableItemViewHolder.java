/*
 * Shows a tappable dislike row with an optional icon and subtitle. Tapping never changes
 * selection. It only hands the stored item and its adapter position to onItemClick, and a null
 * listener makes the tap do nothing.
 */
package com.ss.android.application.article.dislike.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ss.android.application.article.dislike.model.DislikeActionListener;
import com.ss.android.application.article.dislike.TextDislikeItem;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.event.DislikeModels;
import com.ss.android.framework.statistic.event.SelectableItem;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;

public class ClickableItemViewHolder  extends  BaseDislikeViewHolder<SelectableItem> {

  private SSImageView iconView;

  private SSTextView titleView;

  private SSTextView subTitleView;

  public ClickableItemViewHolder(View itemView, Context context, DislikeActionListener listener) {
    super(itemView);
    this.context = context;
    this.listener = listener;
    iconView = itemView.findViewById(R.id.dislike_icon);
    titleView = itemView.findViewById(R.id.dislike_title);
    subTitleView = itemView.findViewById(R.id.dislike_sub_title);

  }

  @Override
  public void bind(SelectableItem item) {
    // Icon and subtitle are hidden first so a reused row keeps neither from its previous item;
    // only a DislikeOption can show them again.
    ViewUtils.setVisibility(iconView, View.GONE);
    ViewUtils.setVisibility(subTitleView ,View.GONE);
    if (item instanceof DislikeModels.DislikeOption) {
      titleView.setText(((DislikeModels.DislikeOption) item).title);
      // The subtitle is shown only for non-empty text.
      if (TextUtils.isEmpty(((DislikeModels.DislikeOption) item).sub_title)) {
        ViewUtils.setVisibility(subTitleView, View.GONE);
      } else {
        ViewUtils.setVisibility(subTitleView, View.VISIBLE);
        subTitleView.setText(((DislikeModels.DislikeOption) item).sub_title);
      }

      // Types without an icon map to -1 and leave it hidden; for example, type 3 shows the report
      // icon while type 2 shows none.
      int resId = DislikeIconMapper.getIconResId(((DislikeModels.DislikeOption) item).type);
      if (resId > -1) {
        iconView.setImageResource(resId);
        ViewUtils.setVisibility(iconView, View.VISIBLE);
      }
    } else if (item instanceof TextDislikeItem) {
      // A TextDislikeItem sets only the title, and any other item clears it.
      TextDislikeItem textDisLikeItem = (TextDislikeItem) item;
      titleView.setText(textDisLikeItem.content);
    }  else {
      titleView.setText("");
    }
  }

  @Override
  public void setupClickListener() {
    itemView.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onThrottledClick(View v) {
        if (listener != null) {
          listener.onItemClick(item, getAdapterPosition());
        }
      }
    });
  }
}
