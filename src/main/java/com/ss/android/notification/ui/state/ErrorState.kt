/*
 * List row state carrying a NotificationDataStatus, with no accessor.
 */
package com.ss.android.notification.ui.state

import com.ss.android.notification.util.NotificationDataStatus

class ErrorState(private var errorStatus:NotificationDataStatus):NotificationState()
