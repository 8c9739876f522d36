/*
 * Stores lucky-draw state per user and per day in one preference file. Most keys embed the user id
 * and the date (yyyy:MM:dd) taken when LuckyDrawModel is built, so one model only addresses a
 * single user-day. getModel compares that user-plus-date key on each call and builds a new model
 * when it changes, so later reads go to the current user and day. neverShow and lastShowTime are
 * keyed by user only and carry over across days.
 */
package com.ss.android.buzz.share

import android.annotation.SuppressLint
import com.ss.android.buzz.account.BuzzSessionHolder
import com.ss.android.framework.sharedpref.ObservableHolder
import java.text.SimpleDateFormat
import java.util.Date

class LuckyDrawHolder {
    companion object {
        /**
         * Rebuilt when the user id or date changes, so every per-day key below follows the current
         * user and day.
         */
        @SuppressLint("StaticFieldLeak")
        private var model = LuckyDrawModel()

        /**
         * Set at class init to match the first model, so the first getModel call does not rebuild
         * it.
         */
        private var modelKey = currentModelKey()

        /**
         * User id followed by the date in the device's default time zone, so the key changes at
         * local midnight or on account switch.
         */
        private fun currentModelKey(): String =
            "${BuzzSessionHolder.getInstance().userId}${SimpleDateFormat("yyyy:MM:dd").format(Date(System.currentTimeMillis()))}"

        /**
         * Goes through getModel so the flag belongs to the current user-day; a day with nothing
         * stored reads as true.
         */
        fun isTodayShowRedPoint(): Boolean = getModel().mTodayShowRedPoint.value

        /**
         * Synchronized so the key check and the swap of model and modelKey happen together for
         * concurrent callers.
         */
        @Synchronized
        fun getModel(): LuckyDrawModel {
            val key = currentModelKey()
            // After midnight or a user change the key differs, and a fresh model picks up new
            // per-day keys; values stored under old keys stay in the file but are no longer read.
            if (key != modelKey) {
                model = LuckyDrawModel()
                modelKey = key
            }
            return model
        }

        /** The companion, for Java callers (LuckyDrawHolder.INSTANCE). */
        @JvmField val INSTANCE = this

        /** The model; reading it at startup (CoreInitTask) builds it off the main thread. */
        val accessor: LuckyDrawModel get() = getModel()

        class LuckyDrawModel : ObservableHolder() {
            // Same pattern as currentModelKey, so the model's keys and modelKey agree on the day
            // format.
            private val dateFormat = SimpleDateFormat("yyyy:MM:dd")

            // Each per-day key is a prefix plus user id plus date, evaluated once when this model
            // is constructed.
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

            // Defaults to true, so the red point shows on any user-day with no stored value.
            val mTodayShowRedPoint = SharePrefBoolean(
                "key_today_show_red_point${BuzzSessionHolder.getInstance().userId}${dateFormat.format(
                    Date(System.currentTimeMillis())
                )}",
                true
            )

            // No date in the key, so this stays set across days for the same user.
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

            // Version is 1 and this does nothing, so stored values are kept as they are.
            override fun onMigrate(version: Int) {}
        }
    }
}
