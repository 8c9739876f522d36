/*
 * Keeps feedback display options in the feedback_display_settings preference store: one boolean,
 * feedback_in_feed_more, defaulting to false. applySettings copies the matching AppSettings flag
 * inside a bulk update and passes that update's editor to the setter. getInstance lazily creates
 * one shared instance.
 */
package com.ss.android.application.app.feedback

import android.annotation.SuppressLint

import com.ss.android.application.app.core.AppSettings
import com.ss.android.framework.sharedpref.ObservableHolder
import com.ss.android.framework.sharedpref.ObservableHolder.Editor
import com.ss.android.framework.sharedpref.ObservableHolder.SharePrefBoolean
import com.ss.android.framework.sharedpref.ObservableHolder.BulkUpdate

/**
 * Display settings for feedback.
 */
class FeedbackSettings : ObservableHolder() {

    val feedbackInFeedMoreSetting = SharePrefBoolean("feedback_in_feed_more", false)

    override fun onMigrate(version: Int) {
    }

    override fun getPrefName(): String {
        return "feedback_display_settings"
    }

    override fun getMigrationVersion(): Int {
        return 0
    }

    fun applySettings(setting: AppSettings) {
        bulk(object : BulkUpdate {
            override fun run(editor: Editor?) {
                feedbackInFeedMoreSetting.set(setting.mIsShowFeedbackInFeedMore, editor)
            }
        })
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: FeedbackSettings? = null

        fun getInstance(): FeedbackSettings {
            // Once the instance is set, the volatile read skips the lock; the second check inside
            // synchronized stops two threads from both creating an instance.
            return instance ?: synchronized(this) {
                instance ?: FeedbackSettings().also { instance = it }
            }
        }
    }
}
