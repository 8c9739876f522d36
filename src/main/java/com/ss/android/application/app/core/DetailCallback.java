package com.ss.android.application.app.core;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.article.EventParamProvider;
import com.ss.android.framework.statistic.event.StatisticEvent;

import java.util.Map;

/**
 * A page that hosts articles (detail, profile, topic...): its event parameters, and the events its
 * parts (player, share, info holder) send through it with the page's own values added.
 */
public interface DetailCallback extends EventParamProvider {
    void onEvent(StatisticEvent event, Article article, Map<String, Object> params);

    default void logEvent(StatisticEvent event, Article article, Map<String, Object> params) {
        onEvent(event, article, params);
    }

    default void sendEvent(StatisticEvent event, Article article, Map<String, Object> params) {
        onEvent(event, article, params);
    }

    default void fillEventParams(StatisticEvent event, Article article, Map<String, Object> params) {
        onEvent(event, article, params);
    }

    /** The callback the page's detail events go to; the page itself by default. */
    default DetailCallback getCoreProvider() {
        return this;
    }
}
