package com.ss.android.application.app.mainpage;

import com.ss.android.application.article.detail.DetailConfig;

/**
 * createSourceEvent reads the source parameter only from hosts implementing this.
 */
public interface MainPageHost extends PageEventReporter, ContainerProvider, MainPageDelegate, DetailConfig {}
