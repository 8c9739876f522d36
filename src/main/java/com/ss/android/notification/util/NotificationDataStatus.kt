package com.ss.android.notification.util

/**
 * What the notification list shows as a whole: rows, nothing, no network or a server error.
 */
enum class NotificationDataStatus {
    HAS_DATA, NO_DATA, NO_NETWORK, SEVER_ERROR
}
