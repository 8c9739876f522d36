package com.ss.android.framework.statistic.share

import com.ss.android.detailaction.ActionParam

/** Where a share or "more" dialog was opened from: the position reported with its events. */
object ShareChannel {
    @JvmField
    val DEFAULT = ActionParam("default", 0)

    @JvmField
    val UGC_UPLOAD_MORE = ActionParam("ugc_upload_more", 0)
}
