package com.ss.android.application.article.detail.newdetail.topic;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionManager;
import com.ss.android.framework.statistic.article.EventParamHelper;

/**
 * What a topic page provides to its item holders: impression tracking, event parameters,
 * visibility notices and topic identifiers.
 */
public interface TopicHost {
    ImpressionManager getImpressionManager();
    ImpressionGroup getImpressionTracker();
    EventParamHelper getStatisticEvent();
    void notifyPageShow();
    void notifyPageHide();
    void setTopicClass(int class_mode);
    void setTopicParams(long topicId,String message_impr_id);
    long getTopicId();
    long getForumId();
    String getTopicImpr();
    /** Opens the share panel for the topic (toolbar share button). */
    void share();
    /** Shares the topic straight to one channel (a toolbar share item). */
    void shareTo(int type);
    /** Opens the more panel for the topic (title bar more button). */
    void showMore();
}
