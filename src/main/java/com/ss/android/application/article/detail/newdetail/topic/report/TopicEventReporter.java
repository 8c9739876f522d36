package com.ss.android.application.article.detail.newdetail.topic.report;

import android.content.Context;

import com.ss.android.application.article.detail.newdetail.topic.entity.TopicDetailEntity;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.framework.statistic.event.StatisticEvent;
import com.ss.android.framework.statistic.event.StatisticManager;
import com.ss.android.uilib.base.page.AbsActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the topic page's events (page show and hide, topic class): each carries the page's
 * params, the topic's id and impression id, and the two values the presenter passes.
 */
public class TopicEventReporter {
    private final AbsActivity activity;
    private final EventParamHelper paramHelper;
    private final Context context;

    public TopicEventReporter(AbsActivity activity, EventParamHelper paramHelper, Context context) {
        this.activity = activity;
        this.paramHelper = paramHelper;
        this.context = context;
    }

    /**
     * The topic is null until its detail has loaded; the event is then sent without topic ids.
     * Nothing is sent once the activity is gone.
     */
    public void reportEvent(TopicDetailEntity topic, int action, int value) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        StatisticEvent event = new StatisticEvent("topic_detail_action");
        Map<String, Object> params = new HashMap<>();
        if (paramHelper != null) {
            params.putAll(paramHelper.getParams());
        }
        if (topic != null) {
            params.put("topic_id", String.valueOf(topic.id));
            params.put("impr_id", topic.imprId);
        }
        params.put("action", action);
        params.put("value", value);
        event.combineMap(params);
        StatisticManager.onEvent(context != null ? context : activity, event);
    }
}
