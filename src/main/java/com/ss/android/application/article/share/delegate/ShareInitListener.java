/*
 * Called from ShareDelegate's constructor with the new instance, once per instance created.
 */
package com.ss.android.application.article.share.delegate;

/**
 * 分享代理初始.
 */
public interface ShareInitListener {
    void onShareCreated(ShareDelegate delegate);
}
