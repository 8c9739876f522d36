package com.ss.android.notification.ui.state

import com.ss.android.notification.util.FooterStatus

/**
 * Footer row state holding a FooterStatus.
 */
class FooterState(private var footerStatus:FooterStatus):NotificationState() {
    fun getStatus() = footerStatus.status
}
