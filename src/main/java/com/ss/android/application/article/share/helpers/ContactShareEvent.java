package com.ss.android.application.article.share.helpers;

import com.ss.android.application.article.article.Article;

/** Posted (sticky) before the contact share page opens: the article it shares. */
public class ContactShareEvent {
    public final Article article;

    public ContactShareEvent(Article article) {
        this.article = article;
    }
}
