package com.ss.android.application.community

import com.bytedance.router.g
import com.ss.android.framework.statistic.article.EventParamHelper

/**
 * Adds the helper's packed params to the route under a fixed extra-bundle key.
 */
fun g.withEventParams(eventParamHelper: EventParamHelper): g = withParam(
    "arouter_extra_bundle_9527",
    eventParamHelper.packParams(null)
)
