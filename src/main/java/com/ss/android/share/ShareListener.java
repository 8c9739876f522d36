package com.ss.android.share;

/**
 * Told how a share went: started, done, cancelled or failed.
 */
public interface ShareListener {
    void onShareStart(IShareSummary summary);

    void onShareSuccess(IShareSummary summary);

    void onShareCancel(IShareSummary summary);

    void onShareFailed(IShareSummary summary, ShareException e);
}
