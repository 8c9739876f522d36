/*
 * Marks event parameters as coming from a notification tap. If the bundle's "from_notification"
 * flag is true, four entry and click-source keys are written to the helper. A missing flag reads
 * as false.
 */
package com.ss.android.buzz.event

import android.os.Bundle
import com.ss.android.framework.statistic.article.EventParamHelper

object CricketEventReporter {
    fun reportFromNotification(bundle: Bundle, helper: EventParamHelper) {
        if (bundle.getBoolean("from_notification")) {
            helper.put("enter_from", "click_news_notify")
            helper.put("comment_click_by", "click_news_notify")
            helper.put("enter_profile_click_by", "click_news_notify")
            helper.put("enter_profile_position", "push")
        }
    }
}
