package com.ss.android.notification.ui.state

import com.ss.android.notification.util.FooterStatus

/**
 * Footer row state holding a FooterStatus. The field is private and has no accessor.
 */
class FooterState(private var footerStatus:FooterStatus):NotificationState()
