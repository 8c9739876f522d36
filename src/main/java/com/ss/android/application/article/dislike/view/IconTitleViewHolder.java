/*
 * Shows a selectable row with an icon, a title and an optional subtitle for a DislikeOption or a
 * DislikeWord. bind paints the passed item. A tap flips the item stored through setItem, repaints
 * the title and tells the listener only when the item becomes selected.
 */
package com.ss.android.application.article.dislike.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ss.android.application.article.dislike.model.DislikeActionListener;
import com.ss.android.application.article.dislike.model.DislikeWord;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.event.DislikeModels;
import com.ss.android.framework.statistic.event.SelectableItem;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;

public class IconTitleViewHolder extends BaseDislikeViewHolder<SelectableItem> {

  private SSImageView iconView;

  SSTextView titleView;

  private SSTextView subTitleView;

  public IconTitleViewHolder(View itemView, Context context,
      DislikeActionListener listener) {
    super(itemView);
    this.context = context;
    this.listener = listener;
    iconView = itemView.findViewById(R.id.dislike_icon);
    titleView = itemView.findViewById(R.id.dislike_title);
    subTitleView = itemView.findViewById(R.id.dislike_sub_title);
  }

  @Override
  public void bind(SelectableItem item) {
    // Row and title share the selection state; the title colour is c3 when selected and black_icon
    // otherwise.
    itemView.setSelected(item.isSelected());
    titleView.setSelected(item.isSelected());
    titleView.setTextColor(context.getResources().getColor(
        item.isSelected() ? R.color.c3 : R.color.black_icon));
    // The icon is hidden first and shown again only for an option type DislikeIconMapper knows, so
    // a reused row drops the previous icon.
    ViewUtils.setVisibility(iconView, View.GONE);
    if (item instanceof DislikeModels.DislikeOption) {
      titleView.setText(((DislikeModels.DislikeOption) item).title);
      String subText = ((DislikeModels.DislikeOption) item).sub_title;
      if (!TextUtils.isEmpty(subText)) {
        subTitleView.setText(subText);
        ViewUtils.setVisibility(subTitleView, View.VISIBLE);
      } else {
        ViewUtils.setVisibility(subTitleView, View.GONE);
      }

      int resId = DislikeIconMapper.getIconResId(((DislikeModels.DislikeOption) item).type);
      if (resId > -1) {
        iconView.setImageResource(resId);
        ViewUtils.setVisibility(iconView, View.VISIBLE);
      }
    }

    // A DislikeWord shows its word_str and never a subtitle.
    if (item instanceof DislikeWord) {
      titleView.setText(((DislikeWord) item).word_str);
      ViewUtils.setVisibility(subTitleView, View.GONE);
    }
  }

  @Override
  public void setupClickListener() {
    // Uses a plain click listener, so taps are not throttled as they are in the other selectable
    // holders.
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        item.setSelected(!item.isSelected() );
        itemView.setSelected(item.isSelected());
        titleView.setSelected(item.isSelected());
        if (item.isSelected()) {
          titleView.setTextColor(context.getResources().getColor(R.color.c3));
          if (listener != null) {
            listener.onItemSelected(item, getAdapterPosition());
          }
        } else {
          // Deselecting only restores the colour; the listener is not told.
          titleView.setTextColor(context.getResources().getColor(R.color.black_icon));
        }
      }
    });
  }
}
