/*
 * List row state privately wrapping a NotificationBean, with no accessor.
 */
package com.ss.android.notification.ui.state

import com.ss.android.notification.model.NotificationBean

class NotificationContentState(private val notificationBean: NotificationBean):NotificationState()
