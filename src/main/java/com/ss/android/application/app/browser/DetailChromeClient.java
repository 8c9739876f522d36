/*
 * Forwards a detail page's WebView progress and fullscreen custom-view events to a DetailHost,
 * tagging progress with the detail mode given at construction. The host is held weakly, so once it
 * is collected these events are dropped, while console messages are still logged in debug builds.
 */
package com.ss.android.application.app.browser;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ss.android.application.article.detail.newdetail.DetailHost;
import com.ss.android.framework.hybird.BaseWebChromeClient;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;

public class DetailChromeClient extends BaseWebChromeClient {

  private int detailMode;
  /**
   * Weak, so this client does not keep the host from being collected; each callback reads it again
   * and checks it for null.
   */
  final WeakReference<DetailHost> viewRef;

  public DetailChromeClient(DetailHost view, int detailMode) {
    super(view.getHostContext());
    viewRef = new WeakReference<DetailHost>(view);
    this.detailMode = detailMode;
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    DetailHost host = viewRef.get();
    if (host != null) {
      // The host receives the detail mode passed to the constructor with each progress update.
      host.onPageProgress(view, newProgress, detailMode);
    }
  }

  @Override
  public void onConsoleMessage(String message, int lineNumber, String sourceID) {
    if (Logger.isDebug()) {
      Logger.debug("DetailActivity", message + " -- line " + lineNumber);
    }
  }

  @Override
  public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    DetailHost host = viewRef.get();
    if (host == null) {
      return;
    }

    host.onShowCustomView(view, callback);
  }

  @Override
  public void onHideCustomView() {
    DetailHost host = viewRef.get();
    if (host == null) {
      return;
    }

    host.onHideCustomView();
  }

}
