/*
 * Common base for the dislike list's view holders, holding the listener, context and current item.
 * Click handlers act on the item field, so setItem must be called as well as bind, which only
 * receives its argument.
 */
package com.ss.android.application.article.dislike.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.dislike.model.DislikeActionListener;
import com.ss.android.framework.statistic.event.SelectableItem;

public abstract class BaseDislikeViewHolder<T extends SelectableItem> extends RecyclerView.ViewHolder {

  protected DislikeActionListener listener;

  protected Context context;

  protected T item;

  public BaseDislikeViewHolder(View itemView) {
    super(itemView);
  }

  public void setItem(T item) {
    this.item = item;
  }

  public abstract void setupClickListener();

  public abstract void bind(T t);

}
