/*
 * Shows an article's status line and wires its taps. bindStatus picks what the status text shows
 * and whether the status icon is visible. setupClicks sends taps on the icon or the text to a
 * snackbar with the confirm reason plus a withdraw statistic. It sends other taps on the root to
 * the withdraw dialog. Every method reads the Article cached in the constructor.
 */
package com.ss.android.application.article.feed.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.article.NumberFormatter;
import com.ss.android.application.article.myposts.view.ArticleWithdrawDialog;
import com.ss.android.article.whatshot.R;
import com.ss.android.framework.statistic.event.PageEvents;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.TimeFormatter;

public class ArticleStatusBinder {
    CellRef article;
    /**
     * Taken from articleRef.article once, in the constructor; a later change of that field on the
     * CellRef is not seen here.
     */
    Article articleData;
    private View rootView;
    SSImageView iconView;
    TextView statusView;

    public ArticleStatusBinder(
            CellRef articleRef,
            TextView bottomInfo,
            View infoRoot,
            SSImageView statusIconView) {
        this.article = articleRef;
        this.articleData = articleRef.article;
        statusView = bottomInfo;
        rootView = infoRoot;
        iconView = statusIconView;
    }

    public void bindStatus() {
        // The icon is shown only for status 102 with a non-empty confirm reason, since a tap then
        // shows that reason. setOnClickListener in setupClicks makes statusView clickable, so
        // bindStatus must run after it for setClickable(false) to hold.
        if (articleData.articleStatus == 102
                && !TextUtils.isEmpty(articleData.confirmReason)) {
            ViewUtils.setVisibility(iconView, View.VISIBLE);
            statusView.setClickable(true);
        } else {
            ViewUtils.setVisibility(iconView, View.GONE);
            statusView.setClickable(false);
        }

        // Status text is shown for PGC items unless the item can play and has status 10. Other
        // items, unless local PGC, show view count and display time. A local PGC item that fails
        // the first test matches neither branch and keeps its previous text and colour.
        if (articleData.isPgc && (!articleData.isPgcCanPlay
                || articleData.articleStatus != 10)) {
            int textColor = articleData.articleStatus == 102
                    ? 0xffff585b : 0xff3897f0;
            statusView.setTextColor(textColor);
            statusView.setText(articleData.articleStatusText);
        } else if (!articleData.isLocalPgc) {
            Context context = statusView.getContext();
            String viewCount = context.getString(R.string.view_count);
            String numberFormat = NumberFormatter.format(context, articleData.mViewCount);
            TimeFormatter timeFormatter = new TimeFormatter(context);
            statusView.setTextColor(0xff999999);
            // The view_count string is a format with one slot for the formatted count; the display
            // time follows after a space.
            statusView.setText(
                    String.format(viewCount, numberFormat)
                            + " " + timeFormatter.formatTime(context, articleData.mDisplayTime));
        }
    }

    public void setupClicks() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon, the text and the root share one listener, so the tapped view decides
                // the action; the withdraw event is reported before the snackbar shows.
                if (v == iconView || v == statusView) {
                    reportWithdraw();
                    Snackbar.make(
                            v, articleData.confirmReason,
                            Snackbar.LENGTH_SHORT
                    )
                            .show();
                } else {
                    // The dialog needs an Activity; from any other context the tap does nothing.
                    if (v.getContext() instanceof Activity) {
                        new ArticleWithdrawDialog((Activity) (v.getContext()))
                                .show(article);
                    }
                }
            }
        };

        rootView.setOnClickListener(clickListener);

        iconView.setOnClickListener(clickListener);
        statusView.setOnClickListener(clickListener);
    }

    void reportWithdraw() {
        PageEvents.WithdrawnEvent withdrawEvent = new PageEvents.WithdrawnEvent();
        // Status 102 is reported as rejected and every other status as deleted.
        if (articleData.articleStatus == 102) {
            withdrawEvent.mWithdrawnType = "rejected";
        } else {
            withdrawEvent.mWithdrawnType = "deleted";
        }
        withdrawEvent.mWithdrawnReason = articleData.reasonType;
        StatisticManager.onEvent(iconView.getContext(), withdrawEvent);
    }
}
