package com.ss.android.framework.statistic.article;

/** A page or view that carries statistic parameters for what it opens. */
public interface EventParamProvider {
    EventParamHelper getEventParamHelper();
}
