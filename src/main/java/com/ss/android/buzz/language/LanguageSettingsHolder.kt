/*
 * Keeps one process-wide SelectLanguageModel in the companion and answers whether the automatic
 * language-selection hint should show, reading that flag from preferences stored under the
 * buzz_select_language_model name.
 */
package com.ss.android.buzz.language

import android.annotation.SuppressLint
import com.ss.android.framework.sharedpref.ObservableHolder

class LanguageSettingsHolder {
    companion object {

        /**
         * The lint suppression silences the static-field warning for this instance, which lives as
         * long as the process.
         */
        @SuppressLint("StaticFieldLeak")
        private val selectLanguageModel: SelectLanguageModel =
            SelectLanguageModel()

        fun getSelectLanguageModel() = selectLanguageModel

        fun shouldAutoShowHint(): Boolean {
            // The non-null assertion means a null preference value throws here instead of giving
            // false.
            return getSelectLanguageModel().autoSlShowHint.value!!
        }

        class SelectLanguageModel : ObservableHolder() {
            private val checkTime = SharePrefInt("key_check_time", 0)
            val autoSlShowHint = SharePrefBoolean("key_auto_sl_show_hint", false)
            private val guideShownFromPopularFeed =
                SharePrefBoolean("is_guide_show_from_popular_feed", false)
            private val selectLanShown = SharePrefBoolean("key_select_lan_shown", false)
            private val selectLanShowReported = SharePrefBoolean("key_select_lan_show_reported", false)

            override fun getPrefName(): String {
                return "buzz_select_language_model"
            }

            override fun onMigrate(version: Int) {

            }

            /**
             * Reports migration version 1 to the holder base class.
             */
            override fun getMigrationVersion(): Int {
                return 1
            }
        }
    }
}
