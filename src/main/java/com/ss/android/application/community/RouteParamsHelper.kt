/*
 * Extension that attaches an EventParamHelper's bundle to a SmartRoute as an extra parameter.
 */
package com.ss.android.application.community

import com.bytedance.router.SmartRoute
import com.ss.android.framework.statistic.article.EventParamHelper

fun SmartRoute.withEventParams(eventParamHelper: EventParamHelper): SmartRoute = withParam(
    "arouter_extra_bundle_9527",
    eventParamHelper.toBundle(null)
)
