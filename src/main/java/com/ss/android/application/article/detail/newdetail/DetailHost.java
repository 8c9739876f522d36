package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The page around a detail WebView: it shows the load progress and the fullscreen (custom) view. */
public interface DetailHost {
    Context getHostContext();

    /** detailMode tells the host which of its detail views reports the progress. */
    void onPageProgress(WebView view, int newProgress, int detailMode);

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();
}
