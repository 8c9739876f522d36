/*
 * Checks whether the running device's model name is in a fixed set.
 */
package com.ss.android.application.app.notify.device

import android.os.Build

object DeviceWhitelist {
    private val MODELS = HashSet<String>().apply {
        add("5042A")
        add("7055A")
    }

    fun isListedModel(): Boolean = MODELS.contains(Build.MODEL)
}
