package com.ss.android.framework.statistic.event

import com.ss.android.detailaction.ActionParam

/** Values of the v3 events. */
object EventV3 {
    /** Where a share was started from: the position reported with its events. */
    object SharePositionV1 {
        @JvmField
        val DETAIL_PAGE_REPOST = ActionParam("detail_page_repost", 0)

        @JvmField
        val DETAIL_PAGE_TOOLBAR = ActionParam("detail_page_toolbar", 0)

        @JvmField
        val DETAIL_PAGE_TITLEBAR = ActionParam("detail_page_titlebar", 0)
    }
}
