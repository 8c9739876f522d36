package com.ss.android.buzz.share

import android.annotation.SuppressLint
import com.ss.android.buzz.account.BuzzSessionHolder
import com.ss.android.framework.sharedpref.ObservableHolder
import java.text.SimpleDateFormat
import java.util.Date

class LuckyDrawHolder {
    companion object {
        /**
         * Built once per process, so every per-day key below keeps the user id and date read at
         * first access until the process restarts.
         */
        @SuppressLint("StaticFieldLeak")
        private val model = LuckyDrawModel()

        fun isTodayShowRedPoint(): Boolean = getModel().mTodayShowRedPoint.value

        fun getModel() = model

        /** The companion, for Java callers (LuckyDrawHolder.INSTANCE). */
        @JvmField val INSTANCE = this

        /** The model; reading it at startup (CoreInitTask) builds it off the main thread. */
        val accessor: LuckyDrawModel get() = model

        class LuckyDrawModel : ObservableHolder() {
            /**
             * Uses the default locale and time zone, so the date part of each key changes at local
             * midnight.
             */
            private val dateFormat = SimpleDateFormat("yyyy:MM:dd")

            private var drawViewShareCount = SharePrefInt(
                "key_draw_view_share_count${BuzzSessionHolder.getInstance().userId}${dateFormat.format(
                    Date(System.currentTimeMillis())
                )}",
                0
            )

            private var todayShareCount = SharePrefInt(
                "key_today_share_count${BuzzSessionHolder.getInstance().userId}${dateFormat.format(
                    Date(System.currentTimeMillis())
                )}",
                0
            )

            private var todayDrawResult = SharePrefBoolean(
                "key_today_draw_result${BuzzSessionHolder.getInstance().userId}${dateFormat.format(
                    Date(System.currentTimeMillis())
                )}",
                false
            )
            private var todayEverDraw = SharePrefBoolean(
                "key_today_ever_draw${BuzzSessionHolder.getInstance().userId}${dateFormat.format(
                    Date(System.currentTimeMillis())
                )}",
                false
            )

            private var todayDrawSuccessCode = SharePrefString(
                "key_today_draw_success_code${BuzzSessionHolder.getInstance().userId}${dateFormat.format(
                    Date(System.currentTimeMillis())
                )}",
                ""
            )

            /**
             * Defaults to true, so the first read under a new day's key shows the red point again.
             */
            val mTodayShowRedPoint = SharePrefBoolean(
                "key_today_show_red_point${BuzzSessionHolder.getInstance().userId}${dateFormat.format(
                    Date(System.currentTimeMillis())
                )}",
                true
            )

            /**
             * Keyed by user only, unlike the fields above, so the value carries over from one day
             * to the next.
             */
            private val neverShow = SharePrefBoolean(
                "key_never_show${BuzzSessionHolder.getInstance().userId}",
                false
            )

            private val lastShowTime = SharePrefLong(
                "key_last_show_time${BuzzSessionHolder.getInstance().userId}",
                0L
            )

            @Suppress("SpellCheckingInspection")
            override fun getPrefName() = "buzz__lucky_draw_model"

            /** 当前版本 */
            override fun getMigrationVersion() = 1

            override fun onMigrate(version: Int) {}
        }
    }
}
