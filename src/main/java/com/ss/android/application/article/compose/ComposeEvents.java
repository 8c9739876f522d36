package com.ss.android.application.article.compose;

import android.content.Intent;

/** What a compose page (a report or reply with attachments) tells the page that opened it. */
public final class ComposeEvents {
    private ComposeEvents() {
    }

    public interface ComposeListener {
        /** The user submitted; the intent carries what was composed. */
        void onSubmit(Intent intent);

        /** The compose page closed with this result. */
        void onResult(int resultCode, Intent intent);
    }
}
