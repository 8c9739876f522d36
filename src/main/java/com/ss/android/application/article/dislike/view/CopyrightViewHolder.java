package com.ss.android.application.article.dislike.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.article.dislike.model.DislikeActionListener;
import com.ss.android.application.article.dislike.TextDislikeItem;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.RegionChecker;
import com.ss.android.framework.statistic.event.DislikeModels;
import com.ss.android.framework.statistic.event.SelectableItem;
import com.ss.android.uilib.ThrottledClickListener;

public class CopyrightViewHolder extends BaseDislikeViewHolder<SelectableItem> {

  private TextView copyrightView;

  public CopyrightViewHolder(View itemView, Context context, DislikeActionListener listener) {
    super(itemView);
    this.context = context;
    this.listener = listener;
    copyrightView = itemView.findViewById(R.id.copyright);
  }

  @Override
  public void bind(SelectableItem item) {
    if (item instanceof DislikeModels.DislikeOption) {
      copyrightView.setText(((DislikeModels.DislikeOption) item).title);
    } else if (item instanceof TextDislikeItem) {
      TextDislikeItem textDisLikeItem = (TextDislikeItem) item;
      copyrightView.setText(textDisLikeItem.content);
    } else {
      String copyrightLink;
      // RegionChecker.isSecondaryRegion chooses which of the two contact addresses the notice
      // names.
      if (RegionChecker.isSecondaryRegion()) {
        copyrightLink = "feedback@mail-one.example";
      } else {
        copyrightLink = "DMCAnotice@mail-two.example";
      }
      // The address is the single format argument of feedback_copyright, and the text is read
      // through the view's own context rather than the stored one.
      String copyright = itemView.getContext()
                      .getString(R.string.feedback_copyright,
                           copyrightLink);
      copyrightView.setText(copyright);
    }
  }

  @Override
  public void setupClickListener() {
    itemView.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onThrottledClick(View v) {

      }
    });
  }
}
