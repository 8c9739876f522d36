package com.ss.android.application.app.core.util.slardar.alog

import com.ss.android.framework.sharedpref.ObservableHolder

/** Whether the file log goes to the external folder (where it may grow larger): off unless set. */
object AlogSettings : ObservableHolder() {
    private val externalDir = SharePrefBoolean("alog_external_dir", false)

    override fun getPrefName(): String = "alog_settings"

    override fun onMigrate(version: Int) {}

    override fun getMigrationVersion(): Int = 1

    fun isExternalDirEnabled(): Boolean = externalDir.value!!
}
