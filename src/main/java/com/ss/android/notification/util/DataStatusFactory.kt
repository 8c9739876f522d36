package com.ss.android.notification.util

/**
 * Footer status codes of the list's error rows.
 */
object DataStatusFactory {
    fun serverErrorCode() = FooterStatus.SERVER_ERROR

    fun noNetworkCode() = FooterStatus.NO_NETWORK
}
