/*
 * Holds the remote configuration for the UGC VE entry and a small preference store for local
 * state. entryModel is read from BuzzModelConfig once, when this object is first initialized.
 * UGCVEEntry is the Gson-mapped shape of that config, and UGCDynamicFeatureHelper reads its
 * deferInstallWhenStart.
 */
package com.ss.android.buzz.publish.dynamicfeature

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BuzzModelConfig
import com.ss.android.framework.sharedpref.ObservableHolder

object UGCVEEntryManager {
    @SuppressLint("StaticFieldLeak")
    private var localModelHolder = UGCVEEntryLocalModel()

    /**
     * Read once at initialization rather than on each access.
     */
    private var entryModel: UGCVEEntry = BuzzModelConfig.heloUgcVeEntry.value
    private val entryLiveData = MutableLiveData<Any>()

    class UGCVEEntryLocalModel: ObservableHolder() {

        override fun getMigrationVersion(): Int {
            return 1
        }

        override fun getPrefName(): String {
            return "helo_ugc_ve_entry_local_model"
        }

        override fun onMigrate(version: Int) {
        }

        private val lastCheckTimeKey = "last_check_time"
        // Persists last_check_time, which reads as 0 until written.
        private val lastCheckTimePref = SharePrefLong(lastCheckTimeKey, 0L)

    }

    /**
     * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor;
     * Gson can build through it, leaving fields missing from the JSON at these defaults.
     */
    open class UGCVEEntry(
        showNewEntry: Int = 1,
        dayForNextRemind: Int = 1,
        hourForNextRemind: Int? = 0,
        updateType: String = "df",
        titleText: String? = "",
        contentText: String? = "",
        deferInstallWhenStart: Int? = 0) {

        /**
         * 表示是否展示新入口
         */
        @SerializedName("show_new_entry")
        val showNewEntry: Int = showNewEntry

        /**
         * 展示后距离下一次引导用户升级的时间差（天）
         */
        @SerializedName("day_for_next_remind")
        val dayForNextRemind: Int = dayForNextRemind

        /**
         * 展示后距离下一次引导用户升级的时间差（小时）
         */
        @SerializedName("hour_for_next_remind")
        val hourForNextRemind: Int? = hourForNextRemind

        /**
         * 引导更新类型
         */
        @SerializedName("update_type")
        val updateType: String = updateType

        @SerializedName("guide_title")
        val titleText: String? = titleText

        @SerializedName("guide_content")
        val contentText: String? = contentText

        @SerializedName("defer_install_when_start")
        val deferInstallWhenStart: Int? = deferInstallWhenStart

        /**
         * Compares all seven fields; because the class is open and the check uses is, a subclass
         * with equal fields also counts as equal.
         */
        @Suppress("ComplexMethod")
        override fun equals(other: Any?): Boolean {
            if (this === other)
                return true

            return other is UGCVEEntry &&
                    showNewEntry == other.showNewEntry &&
                    dayForNextRemind == other.dayForNextRemind &&
                    hourForNextRemind == other.hourForNextRemind &&
                    updateType == other.updateType &&
                    titleText == other.titleText &&
                    contentText == other.contentText &&
                    deferInstallWhenStart == other.deferInstallWhenStart
        }

        /**
         * Folds the same seven fields with multiplier 31, null fields adding 0, so entries that
         * are equal also hash equally.
         */
        override fun hashCode(): Int {
            var result = showNewEntry
            result = 31 * result + dayForNextRemind
            result = 31 * result + (hourForNextRemind?.hashCode() ?: 0)
            result = 31 * result + updateType.hashCode()
            result = 31 * result + (titleText?.hashCode() ?: 0)
            result = 31 * result + (contentText?.hashCode() ?: 0)
            result = 31 * result + (deferInstallWhenStart?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "HeloUGCVEEntry(showNewEntry=$showNewEntry, dayForNextRemind=$dayForNextRemind, hourForNextRemind=$hourForNextRemind, updateType=$updateType, titleText=$titleText, contentText=$contentText, deferInstallWhenStart=$deferInstallWhenStart)"
        }
    }

}
