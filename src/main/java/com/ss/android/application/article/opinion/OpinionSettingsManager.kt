/*
 * Singleton that keeps an OpinionConfig in an observable value under the key opinion_settings,
 * with opinion_model as its preference name. The value starts as a default OpinionConfig.
 * loadSettings copies the opinion settings from an AppSettings object inside one bulk update, and
 * getSettings returns whatever value is currently held.
 */
package com.ss.android.application.article.opinion

import android.annotation.SuppressLint
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.AppSettings
import com.ss.android.framework.sharedpref.ObservableHolder

@SuppressLint("StaticFieldLeak")
object OpinionSettingsManager : ObservableHolder() {
    /** The manager itself, as Java and Kotlin callers reach it: instance, getInstance(), Companion. */
    @JvmField
    val instance = this

    @JvmField
    val Companion = this

    fun getInstance() = this

    @JvmField
    val settingsHolder = ObservableValue(
            "opinion_settings",
            OpinionConfig(),
            object : TypeProvider<OpinionConfig>() {
                override fun getTypeToken() = object : TypeToken<OpinionConfig>() {}
            })

    fun getSettingsHolder() = settingsHolder

    /** The current config. */
    fun getSettings(): OpinionConfig = settingsHolder.value

    fun loadSettings(appSettings: AppSettings?) {
        // A null AppSettings is ignored and leaves the current config unchanged.
        appSettings ?: return
        bulk(object : BulkUpdate {
            override fun run(editor: Editor?) {
                // A null opinionSettings is skipped too, so this method can replace the stored
                // config but never clear it.
                if (appSettings.opinionSettings != null) {
                    settingsHolder.set(appSettings.opinionSettings, editor)
                }
            }
        })
    }

    override fun getPrefName(): String {
        return "opinion_model"
    }

    /**
     * onMigrate below does nothing, so any migration call leaves the stored data as it is.
     */
    override fun getMigrationVersion(): Int {
        return 0
    }

    override fun onMigrate(version: Int) {
    }

}
