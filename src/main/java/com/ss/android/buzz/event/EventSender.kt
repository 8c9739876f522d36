/*
 * Sends each statistic event through StatisticManager. @JvmStatic lets Java callers use
 * EventSender.send without INSTANCE.
 */
package com.ss.android.buzz.event

import android.content.Context
import com.ss.android.framework.statistic.event.BaseStatisticEvent
import com.ss.android.framework.statistic.event.StatisticManager

object EventSender {
    @JvmStatic
    fun send(event: BaseStatisticEvent, ctx: Context) {
        StatisticManager.sendEvent(ctx, event)
    }
}
