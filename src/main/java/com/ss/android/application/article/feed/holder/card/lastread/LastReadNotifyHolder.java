/*
 * Shows the "you last read here" row in the feed, telling the reader how long ago they last read
 * and inviting a refresh. bindViews must run before bindData: it caches the description view,
 * limits its width and loads the localized strings that bindData joins into one line. A tap
 * anywhere on the row is forwarded to the public clickListener if one has been set.
 */
package com.ss.android.application.article.feed.holder.card.lastread;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.holder.card.BaseCardHolder;
import com.ss.android.application.article.feed.context.FeedListContext;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.locale.LocaleManager;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.TimeFormatter;

import java.util.concurrent.atomic.AtomicBoolean;

public class LastReadNotifyHolder extends BaseCardHolder implements View.OnClickListener {
    /**
     * Set in bindViews but not read by this class.
     */
    protected AppCore appCore;
    private String recentText;
    private String descTooEarlyText;
    private String refreshText;
    private String refreshTooEarlyText;
    private TextView descView;
    private ViewGroup container;
    /** Told of taps on the row; null: taps do nothing. */
    public OnItemClickListener clickListener;

    /** Listens for taps on the last-read row. */
    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public LastReadNotifyHolder(ViewGroup parent, Context context, ArticleListAdapter articleListAdapter, FeedListContext feedListContext, EventParamHelper eventParamHelper) {
        super(parent, context, articleListAdapter, feedListContext, eventParamHelper);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.last_read_notify_layout_venus;
    }

    @Override
    public void bindViews(View view, EventParamHelper eventParamHelper) {
        // The whole inflated row is the container, so the click listener set below covers the
        // entire row.
        container = (ViewGroup) view;
        setupDescView();
        appCore = AppCore.getInstance();
        // The locale is applied before the strings are read, so the cached texts follow the app's
        // chosen language.
        LocaleManager.applyLocale(context);
        recentText = context.getString(R.string.feed_last_read_recent);
        descTooEarlyText = context.getString(R.string.feed_last_read_desc_too_early);
        refreshText = context.getString(R.string.feed_last_read_refresh);
        refreshTooEarlyText = context.getString(R.string.feed_last_read_refresh_too_early);
        container.setOnClickListener(this);
    }

    private void setupDescView() {
        descView = (TextView) container.findViewById(R.id.last_read_desc_tv);
        // Leaves 80 dp of horizontal room; for example, if 80 dp comes to 240 px on a 1080 px
        // screen, the text may be at most 840 px wide.
        int maxWidth = ViewUtils.getScreenWidth(context) - (int) ViewUtils.dpToPx(context, 80);
        descView.setMaxWidth(maxWidth);
    }

    @Override
    public void bindData(CellRef article, int position, AtomicBoolean needUpdate) {
        // Only cells whose cellType is -1 are bound; any other cell leaves the previous text in
        // place.
        if (article == null || article.cellType != -1) {
            return;
        }
        if (article.lastReadTooEarly) {
            // The too-early template is filled with the number 24, and the too-early refresh text
            // is appended.
            String descText = String.format(descTooEarlyText, 24) + refreshTooEarlyText;
            descView.setText(descText);
        } else {
            String descText = formatLastReadTime(article.lastReadTime) + refreshText;
            descView.setText(descText);
        }
    }

    private String formatLastReadTime(long lastReadTime) {
        // Anything read less than ten minutes ago (600,000 ms) shows the recent text. For example,
        // a read five minutes ago gives the recent text, while one an hour ago gives a formatted
        // time.
        if (System.currentTimeMillis() - lastReadTime < 10 * 60 * 1000) {
            return recentText;
        } else {
            TimeFormatter timeFormatter = new TimeFormatter(context);
            // lastReadTime is in milliseconds, and it is divided by 1000 because formatTime is
            // given seconds.
            return context.getString(R.string.last_read_here_desc, timeFormatter.formatTime(context, lastReadTime / 1000));
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v);

        }
    }
}
