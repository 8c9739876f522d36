/*
 * Declares a back-press callback that returns a Boolean, and a companion whose only public member
 * reads an enabled flag.
 */
package com.ss.android.buzz.playback

interface BackPressHandler {
    fun onBackPressed(): Boolean

    companion object PlayerConfig {

        private const val MODE_ONE = 1
        private const val MODE_TWO = 2
        private const val MODE_THREE = 3
        private const val MODE_FOUR = 4
        private const val MODE_SEVEN = 7
        private const val MODE_EIGHT = 8
        private const val MODE_NINE = 9

        private const val VIDEO_KEY = "video"
        private const val SMALL_VIDEO_KEY = "small_video"
        /**
         * The flag is private, starts false and no member here assigns it, so isEnabled always
         * returns false.
         */
        private var enabled: Boolean = false

        fun isEnabled(): Boolean = enabled
    }
}
