/*
 * Records share start and result events and receives share-settled and share-activity-created
 * notices. ShareDelegate forwards each call only when a handler is set, and calls onShareSettled
 * after the event handler's.
 */
package com.ss.android.application.article.share.delegate;

import android.app.Activity;

import com.ss.android.application.article.share.ShareChannel;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.share.IShareSummary;

/**
 * 统计分享参数.
 */
public interface ShareStatisticsHandler {

    void trackShareStarted(IShareSummary summary, Activity activity, String shareType, EventParamHelper eventParamHelper);

    void trackShareResult(IShareSummary summary, Activity activity, boolean isSuccess, EventParamHelper params, ShareChannel channel);

    void onShareSettled(int type);

    void onShareActivityCreated(Activity shareActivity);
}
