package com.ss.android.application.article.detail;

import com.ss.android.application.article.ad.model.NativeAd;
import com.ss.android.application.article.article.Article;

/** One entry under an article's detail (a related article, or an ad placed among them). */
public class DetailItem {
    public Article article;
    public NativeAd ad;

    public boolean isAdItem() {
        return ad != null;
    }

    public boolean isNewsItem() {
        return ad == null && article != null;
    }
}
