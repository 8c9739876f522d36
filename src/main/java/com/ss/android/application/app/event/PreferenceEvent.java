package com.ss.android.application.app.event;

import com.ss.android.application.article.article.Article;

/** Posted when the user says whether they want more articles like this one. */
public class PreferenceEvent {
    public final Article article;
    public final boolean preferred;

    public PreferenceEvent(Article article, boolean preferred) {
        this.article = article;
        this.preferred = preferred;
    }
}
