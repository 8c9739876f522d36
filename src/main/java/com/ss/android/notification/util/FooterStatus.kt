package com.ss.android.notification.util

/**
 * The list footer: idle, loading the next page, or an error code from DataStatusFactory.
 */
class FooterStatus private constructor(val status: Int) {
    companion object {
        const val IDLE = 0
        const val LOADING = 1
        const val SERVER_ERROR = 2
        const val NO_NETWORK = 3

        fun idle() = FooterStatus(IDLE)

        fun loading() = FooterStatus(LOADING)

        fun create(status: Int) = FooterStatus(status)
    }
}
