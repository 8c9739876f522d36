package com.ss.android.notification.util

/**
 * State of a load-more request started from the footer.
 */
enum class NotificationFooterLoadType {
    STATUS_LOADING, STATUS_LOADED
}
