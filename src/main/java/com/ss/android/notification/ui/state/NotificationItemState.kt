package com.ss.android.notification.ui.state

import com.ss.android.notification.model.NotificationBean

/**
 * Row state wrapping one NotificationBean, which the list reads to show the row.
 */
class NotificationItemState(val notificationBean :NotificationBean):NotificationState()
