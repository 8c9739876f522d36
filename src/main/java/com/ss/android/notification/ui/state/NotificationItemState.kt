package com.ss.android.notification.ui.state

import com.ss.android.notification.model.NotificationBean

/**
 * Row state wrapping one NotificationBean. The bean is private and has no accessor.
 */
class NotificationItemState(private val notificationBean :NotificationBean):NotificationState()
