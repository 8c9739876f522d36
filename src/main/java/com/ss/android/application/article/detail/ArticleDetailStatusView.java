package com.ss.android.application.article.detail;

import android.content.Context;
import android.util.AttributeSet;

/** The loading and error state of an article's web page (the browser's error view). */
public class ArticleDetailStatusView extends DetailStatusView {
    public ArticleDetailStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
