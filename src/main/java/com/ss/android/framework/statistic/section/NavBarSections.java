package com.ss.android.framework.statistic.section;

import com.ss.android.detailaction.ActionParam;

/** The sections of a detail page's navigation bar that open the share panel. */
public final class NavBarSections {
    public static final ActionParam SHARE_ICON = new ActionParam("navigation_bar_share_icon", 0);
    public static final ActionParam SHARE_BUTTON = new ActionParam("navigation_bar_share_button", 0);

    private NavBarSections() {
    }
}
