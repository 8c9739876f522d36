/*
 * Passes both strings unchanged to each GuideListener the service locator yields, in iterator
 * order.
 */
package com.ss.android.application.app.guide

import com.bytedance.service.locator.ServiceLocator

object GuideDispatcher {
    fun dispatch(now: String, wanna: String) {
        val it = ServiceLocator.serviceIterator(GuideListener::class.java)
        while (it.hasNext()) {
            it.next().onGuide(now, wanna)
        }
    }
}
