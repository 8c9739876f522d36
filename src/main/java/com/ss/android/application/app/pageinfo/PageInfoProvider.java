package com.ss.android.application.app.pageinfo;

import com.ss.android.framework.statistic.event.StatEvent;
import com.ss.android.uilib.base.page.AbsFragment;

/** A page that tells its events where the user came from and what the page is. */
public interface PageInfoProvider {
    StatEvent getSourceParam();

    StatEvent getEventParam(boolean isEnterEvent);

    int getPageType();

    AbsFragment getPageDelegate();
}
