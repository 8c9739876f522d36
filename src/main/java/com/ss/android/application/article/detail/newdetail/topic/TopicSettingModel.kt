/*
 * Stores the topic share configuration in its own preference file and exposes it as an observable
 * value. saveSetting copies that configuration out of a fetched AppSettings in one bulk edit.
 */
package com.ss.android.application.article.detail.newdetail.topic

import android.annotation.SuppressLint
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.AppSettings
import com.ss.android.framework.sharedpref.ObservableHolder

@SuppressLint("StaticFieldLeak")
object TopicSettingModel : ObservableHolder() {

    override fun getPrefName() = "topic_setting_model"

    override fun getMigrationVersion(): Int = 0

    override fun onMigrate(version: Int) {
    }

    /**
     * Stored under the key topic_twitter_setting and defaults to a default-constructed config. The
     * type token lets the holder deserialize the generic value.
     */
    val settingHolder = ObservableValue("topic_twitter_setting", AppSettings.TwitterShareConfig(),
        object : ObservableHolder.TypeProvider<AppSettings.TwitterShareConfig>() {
            override fun getTypeToken(): TypeToken<AppSettings.TwitterShareConfig> =
                object : TypeToken<AppSettings.TwitterShareConfig>() {}
        })

    fun saveSetting(settings: AppSettings?) {
        settings?.let { setting ->
            bulk(object : ObservableHolder.BulkUpdate {
                override fun run(editor: ObservableHolder.Editor) {
                    // A null topicTwitterSetting, like a null settings argument, leaves the stored
                    // value unchanged.
                    if (setting.topicTwitterSetting != null) {
                        settingHolder.setValue(setting.topicTwitterSetting, editor)
                    }
                }
            })
        }
    }
}
