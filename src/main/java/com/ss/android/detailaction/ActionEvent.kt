/*
 * Holds one user action on an item: its ids, an action code, a target code, extra JSON and the
 * time in milliseconds. The companion turns codes into names by indexing two fixed tables, and
 * turns action names back into codes through a map built from the action table. toJson builds the
 * report string from those names, adds the ids that fit the target type and merges in extJson.
 * isValid checks the fields a report needs.
 */
package com.ss.android.detailaction

import android.text.TextUtils

import com.ss.android.utils.app.AppUtils
import com.ss.android.utils.kit.string.StringUtils

import java.util.concurrent.ConcurrentHashMap

import org.json.JSONObject

class ActionEvent (val idInfo: IdInfo, val actionType: Int, val targetType: Int, val extJson: String, timeMills: Long) {

    val timeMillis: Long = timeMills


    companion object {

        /**
         * The index of each name is its action code. Index 0 is empty, so code 0 stands for no
         * action; for example 7 is "share" and 14 is "like".
         */
        private val ACTION_NAMES = arrayOf("", "digg", "bury", "download", "favorite", "unfavorite", "play", "share", "comment", "dislike", "undislike",
                "share_wechat_session", "share_wechat_moments", "share_system", "like", "unlike", "share_facebook", "share_twitter", "hide", "alert_click",
                "share_weibo", "undigg", "unbury", "subscribe", "unsubscribe", "share_messenger", "share_whatsapp", "hide_promoting", "share_line",
                "report", "message", "delete_history", "email", "system_exposed","kakao_talk", "kakao_story","band")

        /**
         * The index of each name is its target code: 1 article, 2 comment, 3 alert, 4 widget, 5
         * source_info, 6 promoting.
         */
        private val TARGET_NAMES = arrayOf("", "article", "comment", "alert", "widget", "source_info", "promoting")
        /**
         * Built once, on first use, as a map from name to index. It skips index 0 and any empty
         * name, so it only holds codes of 1 or more.
         */
        private val ACTION_MAP by lazy {
            val result = ConcurrentHashMap<String, Int>()
            val length = ACTION_NAMES.size
            for (i in 1..length - 1) {
                if (!StringUtils.isEmpty(ACTION_NAMES[i])) {
                    result.put(ACTION_NAMES[i], i)
                }
            }
            result
        }

        @JvmStatic
        fun codeOf(actionName: String?): Int {
            // A null name, or a name missing from the map, gives 0. For example, codeOf("share")
            // returns 7.
            actionName ?: return 0
            ACTION_MAP[actionName]?.apply {
                return if (this <= 0 || this >=ACTION_NAMES.size) {
                    0
                } else {
                    this
                }
            }
            return 0
        }

        @JvmStatic
        fun nameOfAction(actionType: Int): String? {
            // Code 0, a negative code or a code past the end of the table gives null.
            return if (actionType > 0 && actionType < ACTION_NAMES.size) {
                ACTION_NAMES[actionType]
            } else {
                null
            }
        }

        @JvmStatic
        fun nameOfTarget(targetType: Int): String? {
            return if (targetType > 0 && targetType < TARGET_NAMES.size) {
                TARGET_NAMES[targetType]
            } else {
                null
            }
        }
    }

    /**
     * Returns null when the action code has no name or when any JSON step throws, such as extJson
     * that is not valid JSON. The time is written in whole seconds, so 1500 ms becomes 1. Group,
     * item and aggr ids are added only for article (1) and comment (2) targets.
     */
    fun toJson(): String? {
        val actionName = nameOfAction(actionType)
        if (StringUtils.isEmpty(actionName) || idInfo == null) {
            return null
        }

        try {
            var json = JSONObject()
            json.put("time", timeMillis / 1000)
            json.put("action_type", actionName)
            json.put("target_type", nameOfTarget(targetType))
            if (targetType == 1 || targetType == 2) {
                json.put("group_id", idInfo.groupId)
                json.put("item_id", idInfo.itemId)
                json.put("aggr_type", idInfo.aggrType)
            }

            if (!TextUtils.isEmpty(extJson)) {
                json = AppUtils.mergeJson(json, JSONObject(extJson))
            }
            // For widget targets, extJson is parsed again here even when it is empty. An empty
            // string fails to parse, the exception is caught and toJson returns null.
            if (targetType == 4) {
                json.put("id", idInfo.groupId);
                json = AppUtils.mergeJson(json, JSONObject(extJson))
            }

            if (targetType == 6) {
                json.put("group_id", idInfo.groupId);
            } else if (targetType == 5 && (!json.has("id") || StringUtils.isEmpty(json.getString("id")))) {
                json.put("id", idInfo.itemId); //借用item_id字段作为id值
            }

            return json.toString()
        } catch (e: Exception) {
            return null
        }

    }

    /**
     * Accepts a groupId of 0 and checks only that actionType is above 0, not that it has a name.
     */
    fun isValid(): Boolean {
        return idInfo != null && idInfo.groupId >= 0 && actionType > 0 && timeMillis > 0
    }

}
