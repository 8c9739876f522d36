/*
 * Receives the share errors that ShareDelegate.reportError forwards, when a listener is installed.
 */
package com.ss.android.application.article.share.delegate;

/**
 * 分享错误上报.
 */
public interface ShareErrorListener {
    void reportError(Throwable e);
}
