/*
 * Holds process-wide state for an interaction-bar icon animation, plus a setting read once from
 * BuzzModelConfig when the object first loads.
 */
package com.ss.android.buzz.feed.component.interactionbar.helper

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BuzzModelConfig
import java.util.HashMap
import java.util.WeakHashMap

object WhatsAppAnimationHelper {
    private const val TAG = "WhatsAppAnimationStrategy"
    private const val MAX_TRIGGER_COUNT = 15
    private const val DEFAULT_INTERVAL: Int = 1

    /**
     * Keyed by Long ids in a plain HashMap; entries are held strongly until removed.
     */
    @SuppressLint("UseSparseArrays")
    private val triggerCounts: MutableMap<Long, Int> = HashMap()

    /**
     * These maps hold their View keys weakly, so an entry goes away once its view is no longer
     * referenced elsewhere.
     */
    private val viewTags = WeakHashMap<View, Any>()
    private val viewAnimators: MutableMap<View, List<AnimatorSet>> = WeakHashMap()
    private val viewStates: MutableMap<View, Any> = WeakHashMap()

    private var setting: WhatsAppAnimationSetting = BuzzModelConfig.whatsAppIconAnimationStrategy.value
    private var enabled = true

    private val tmpRect = Rect()

    private val mConfigMap: Map<String, Any> by lazy { HashMap<String, Any>() }

    /**
     * Every field has a default, so Kotlin provides a no-argument constructor and Gson keeps these
     * defaults for absent keys: 4000 ms between runs, at most 2 runs, 8 repeats, 600 ms duration,
     * and switched off.
     */
    data class WhatsAppAnimationSetting(
        //前后两次动画执行的时间间隔
        @SerializedName("start_interval")
        private val mAnimationStartInterval: Long = 4000,
        //最大执行的次数
        @SerializedName("max_execute_time")
        private val mMaxStrategyTriggerTime: Int = 2,
        //动画重复次数
        @SerializedName("repeat_count")
        private val mAnimationRepeatCount: Int = 8,
        //动画持续总时长
        @SerializedName("duration")
        private val mAnimationDuration: Long = 600,
        //开关
        @SerializedName("enable")
        private var isOpenStrategy: Boolean = false
    )
}
