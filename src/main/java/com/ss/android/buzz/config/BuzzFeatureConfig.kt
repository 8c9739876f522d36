package com.ss.android.buzz.config

/** Feature switches the server config sets. */
object BuzzFeatureConfig {
    class Settings {
        /** Whether the user signed in through the partner app; sent with reports. */
        @Volatile
        var isHeloLogin = false

        companion object {
            private val instance = Settings()

            @JvmStatic
            fun getInstance() = instance
        }
    }
}
