package com.ss.android.buzz.config

import com.ss.android.application.app.config.ConfigManager

/** Loads the stored app config in the background at start. */
object BuzzConfigLoader {
    fun load() {
        ConfigManager.getInstance().getConfig().load()
    }
}
