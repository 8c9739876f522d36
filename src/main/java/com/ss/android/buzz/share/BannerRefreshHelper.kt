/*
 * Keeps banner state in one preference file through static accessors on a single BannerPrefs
 * instance: refresh interval, last show time, cached result and language. The first three keys end
 * with the locale language, which is read once when BannerPrefs is built. A later locale change in
 * the same process therefore keeps using the old keys.
 */
package com.ss.android.buzz.share

import android.annotation.SuppressLint
import com.ss.android.framework.sharedpref.ObservableHolder
import com.ss.android.utils.app.AppLocaleManager

class BannerRefreshHelper {
    companion object {
        /**
         * Created once with the companion, so the locale suffixes below are fixed for the rest of
         * the process.
         */
        @SuppressLint("StaticFieldLeak")
        private val model = BannerPrefs()

        fun getModel() = model

        fun getBannerRefreshInterval(): Int = getModel().bannerRefreshInterval.value

        fun setBannerRefreshInterval(interval: Int) {
            getModel().bannerRefreshInterval.value = interval
        }

        fun setBannerLastShowTime(time: Long) {
            getModel().bannerLastShowTime.value = time
        }

        fun getBannerLastShowTime(): Long = getModel().bannerLastShowTime.value


        fun getBannerResult(): String = getModel().bannerResult.value

        fun setBannerResult(result: String) {
            getModel().bannerResult.value = result
        }


        fun getBannerLanguage(): String = getModel().bannerLanguage.value

        fun setBannerLanguage(language: String) {
            getModel().bannerLanguage.value = language
        }

        class BannerPrefs : ObservableHolder() {
            /**
             * 以下三项的 key 以 locale 的语言区分
             * */
            val bannerRefreshInterval = SharePrefInt(
                "key_banner_refresh_interval${AppLocaleManager.getLocale().language}",
                24
            )
            val bannerLastShowTime = SharePrefLong(
                "key_banner_last_show_time${AppLocaleManager.getLocale().language}",
                0L
            )

            val bannerResult = SharePrefString("key_banner_result${AppLocaleManager.getLocale().language}", "")

            /**
             * Not language-suffixed, so one value is shared across all locales.
             */
            val bannerLanguage = SharePrefString("key_banner_language", "")

            /** 当前版本 */
            override fun getMigrationVersion() = 1

            @Suppress("SpellCheckingInspection")
            override fun getPrefName() = "buzz_ug_activity_universal_model"

            /**
             * Version is 1 and this does nothing, so existing values are kept as they are.
             */
            override fun onMigrate(version: Int) {}
        }
    }
}
