/*
 * Holds one shared ReportListener, an EmptyKeyUrlListener by default, that only this object can
 * replace.
 */
package com.ss.android.application.player.holder

import com.ss.android.application.article.video.EmptyKeyUrlListener
import com.ss.android.application.article.video.ReportListener

object PlayerProvider {

    var player: ReportListener = EmptyKeyUrlListener()
        private set

}
