package com.ss.android.application.article.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.android.application.article.article.Article;

/**
 * Plays an article's video on its web page, in a WebView added to the bound layout. The page
 * plays the video itself, so this player only pauses and resumes the page. States follow
 * ArticleVideoManager: 4 playing, 6 paused, 0 released.
 */
public class WebVideoPlayer extends LayoutVideoPlayer {
    private WebView webView;

    /**
     * Opens the article's page (its article URL, else its display URL) at the given height (the
     * layout's whole height when not positive). Nothing is loaded without a layout or a URL.
     */
    @Override
    public void loadVideo(Article article, int displayType, int videoHeight, boolean autoPlay,
                          VideoController.VideoLayoutInfo layoutInfo) {
        if (container == null || article == null) {
            return;
        }
        String url = !TextUtils.isEmpty(article.mArticleUrl) ? article.mArticleUrl : article.mDisplayUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        startLoading(article, displayType, autoPlay);
        webView = new WebView(container.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(!autoPlay);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        addToLayout(webView, videoHeight);
        webView.loadUrl(url);
        playState = 4;
    }

    @Override
    public void play() {
        if (webView != null) {
            webView.onResume();
            playState = 4;
        }
    }

    @Override
    public void pause() {
        if (webView != null) {
            webView.onPause();
            playState = 6;
        }
    }

    /**
     * Removes and destroys the page. Returns whether one was loaded.
     */
    @Override
    public boolean release(boolean isBusinessRequest) {
        if (webView == null) {
            return false;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
        webView = null;
        playState = 0;
        return true;
    }

    @Override
    public boolean isPlaying() {
        return webView != null && playState == 4;
    }

    @Override
    public void onHostPause(Context context) {
        if (isHostActivity(context)) {
            pause();
        }
    }

    @Override
    public void onHostResume(Context context) {
        if (isHostActivity(context) && playState == 6) {
            play();
        }
    }

    /**
     * Goes back within the page first; true when it did.
     */
    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
