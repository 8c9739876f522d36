package com.ss.android.application.article.report;

import android.content.Intent;

/** What a report page tells the page that opened it. */
public final class ReportActions {
    private ReportActions() {
    }

    public interface Listener {
        /** The report was sent; the intent carries what was reported. */
        void onReportSuccess(Intent intent);

        /** The user chose to share instead, to this channel. */
        void onShareChannel(int shareChannelId, Intent intent);
    }
}
