/*
 * Shows a centered text row whose label and behaviour follow the FooterStatus code given to
 * setStatus. While the status is LOADING, attaching the view to a window fires the load-more
 * listener and taps are ignored. In any other status only a tap fires it. Codes at or above
 * SERVER_ERROR show the retry label, and lower codes show the idle label.
 */
package com.ss.android.application.article.notification.epoxy.list;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.ss.android.article.whatshot.R;
import com.ss.android.notification.util.FooterStatus;

/**
 * The inbox's last row: a "loading" footer (more pages exist) asks for the next page once it is
 * shown; an idle or error footer asks when tapped.
 */
public class NotificationListFooter extends TextView {
    private FooterLoadMoreListener loadMoreListener;
    private int status;

    public NotificationListFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // This converts 16dp to pixels. At density 2.0 the padding is 32 px on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setOnClickListener(v -> {
            if (status != FooterStatus.LOADING && loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        });
    }

    public void setLoadMoreListener(FooterLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setStatus(int status) {
        this.status = status;
        setText(status == FooterStatus.LOADING ? R.string.notification_footer_loading
                : status >= FooterStatus.SERVER_ERROR ? R.string.notification_footer_retry : R.string.notification_footer_idle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each new attach while the status is still LOADING asks for the next page again.
        if (status == FooterStatus.LOADING && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }
}
