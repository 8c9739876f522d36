/*
 * Binds a text-only article cell into a list row, filling the title, source or author, publish
 * time and tag, and showing or hiding a divider. Row taps go back to the adapter with the cell and
 * position from the latest bind.
 */
package com.ss.android.application.article.detail.newdetail.topic.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.detail.newdetail.topic.TopicArticleUtils;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.ErrorReporter;
import com.ss.android.uilib.ThrottledClickListener;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * The view holder for no image article item.
 */

public class TopicNoImageViewHolder extends TopicViewHolder {
    private TextView titleView;
    private TextView sourceView;
    private TextView tagView;
    private TextView timeView;

    private View dividerView;
    private Context context;

    /**
     * Rewritten on every bind, so the click listener, which is set once in the constructor,
     * reports the row's current cell after recycling.
     */
    CellRef article;
    int position;
    TopicBaseAdapter<CellRef, TopicViewHolder> clickHandler;

    public TopicNoImageViewHolder(
            View itemView, TopicBaseAdapter<CellRef, TopicViewHolder> handler) {
        super(itemView);
        clickHandler = handler;
        context = itemView.getContext();
        titleView = (TextView) itemView.findViewById(R.id.topic_no_image_title);
        sourceView = (TextView) itemView.findViewById(R.id.topic_source_name);
        tagView = (TextView) itemView.findViewById(R.id.topic_tag_item);
        timeView = (TextView) itemView.findViewById(R.id.topic_info_time);
        dividerView = itemView.findViewById(R.id.topic_no_image_divider);

        // article and position are read at tap time, so a tap before the first bind passes null
        // and 0.
        itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                clickHandler.bindItem(article, position);
            }
        });
    }

    @Override
    public void bind(CellRef cell, int position, boolean isHide) {
        // A cell without an article leaves the row showing its previous content, and taps keep
        // reporting the previous cell.
        if (cell.article == null) {
            return;
        }

        this.position = position;
        this.article = cell;
        Article data = cell.article;

        // An empty title keeps the previous text in the view and is reported as an error.
        if (!StringUtils.isEmpty(data.mTitle)) {
            titleView.setText(data.mTitle.trim());
        } else {
            ErrorReporter.report(new Throwable("No Title!"));
        }
        String sourceText = data.mSource;
        // The author name replaces mSource whenever it is not empty.
        if (!StringUtils.isEmpty(data.mAuthorName)) {
            sourceText = data.mAuthorName;
        }
        sourceView.setText(sourceText);
        timeView.setText(getTimeFormatter().format(context, data.mPublishTime));
        TopicArticleUtils.INSTANCE.bindTagView(data, tagView);

        // When isHide is true the divider is set to GONE and takes no space; otherwise it is
        // shown.
        ViewUtils.setVisibility(dividerView, isHide ? View.GONE : View.VISIBLE);
    }
}
