/*
 * Inflates the layout and creates the view holder for one numeric dislike view type. Views are
 * inflated with the parent for layout params but not attached, which is left to RecyclerView.
 * Types 2 and 4 share one layout but differ: type 4 toggles selection, while type 2 only forwards
 * taps.
 */
package com.ss.android.application.article.dislike.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.dislike.model.DislikeActionListener;
import com.ss.android.article.whatshot.R;

public class DislikeViewHolderFactory {

  public static BaseDislikeViewHolder createViewHolder(
      Context context, int type, ViewGroup parent, DislikeActionListener listener) {
    View view;
    switch (type) {
      case 4:
        view = LayoutInflater.from(context)
            .inflate(R.layout.negative_feedback_item_clickable, parent, false);
        return new IconTitleViewHolder(view, context, listener);

      case 1:
        view = LayoutInflater.from(context)
            .inflate(R.layout.negative_feedback_item_check, parent, false);
        return new CheckItemViewHolder(view, context, listener);

      case 2:
        view = LayoutInflater.from(context)
            .inflate(R.layout.negative_feedback_item_clickable, parent, false);
        return new ClickableItemViewHolder(view, context, listener);

      case 5:
        view = LayoutInflater.from(context)
            .inflate(R.layout.negative_feedback_item_pure_text, parent, false);
        return new PureTextViewHolder(view, context, listener);

      case 3:
        view = LayoutInflater.from(context)
            .inflate(R.layout.negative_feedback_item_text, parent, false);
        return new CopyrightViewHolder(view, context, listener);

      // Type 6 uses the gender layout, whose ids GenderViewHolder looks up.
      case 6:
        view = LayoutInflater.from(context)
                .inflate(R.layout.gender_choose_layout, parent, false);
        return new GenderViewHolder(view, context, listener);

      default:
        view = LayoutInflater.from(context)
            .inflate(R.layout.negative_feedback_item_text, parent, false);
        return new CopyrightViewHolder(view, context, listener);
    }
  }

}
