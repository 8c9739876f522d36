/*
 * Shows the held guide's tip when run, so it can be posted with a delay.
 */
package com.ss.android.application.app.mainpage.tabtip

import com.ss.android.application.app.guide.MeTabGuide

class DelayedGuideRunnable(private val guide: MeTabGuide) : Runnable {

    override fun run() {
        guide.showTip()
    }
}
