/*
 * List row state privately wrapping a NotificationBean, with no accessor.
 */
package com.ss.android.notification.ui.state

import com.ss.android.notification.model.NotificationBean

class NotificationUserState(private val notificationBean: NotificationBean):NotificationState()
