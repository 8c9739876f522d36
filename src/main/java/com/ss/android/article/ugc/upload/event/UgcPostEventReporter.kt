/*
 * Builds parameter maps for UGC post analytics and hands them to the event reporter from
 * UgcManager; when that reporter is null, nothing is sent. Both public reporters start from
 * buildCommonParams, which fills login status, title, topic ids and permission fields.
 * reportPostResult then adds duration, rich-span counts, media count, mentions, location flags,
 * effects and an outcome block before sending. Both pass task.eventExtras alongside the map, and
 * reportPostResult writes video dimensions into those extras first, so the task itself is changed
 * by the call.
 */
package com.ss.android.article.ugc.upload.event

import android.os.SystemClock
import android.text.TextUtils
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.bean.countType1
import com.ss.android.article.ugc.bean.countType3
import com.ss.android.article.ugc.bean.countValidLinks
import com.ss.android.article.ugc.bean.joinTopicIds
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.publishinfo.UgcImagesPublishInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcVideoPublishInfo
import com.ss.android.article.ugc.upload.service.visibilityName
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import java.util.LinkedHashMap
import kotlin.math.max

object UgcPostEventReporter {

    /**
     * Sends ugc_post_record with only the common parameters and the task's extras.
     */
    fun reportPostRecord(task: UgcUploadTask) {
        val commonParams = buildCommonParams(task)
        UgcManager.getInstance()
                .eventReporter
                ?.reportEvent("ugc_post_record", commonParams, task.eventExtras)
    }

    /**
     * Reports the final outcome of a task. A task that is neither FINISHED nor DELETED and has no
     * meaningful error stage or code sends nothing.
     */
    fun reportPostResult(task: UgcUploadTask) {
        val publishInfo = task.publishInfo
        val commonParams = buildCommonParams(task)
        // Duration is the elapsed realtime since the last start, clamped at zero. For example, a
        // start at 5000 ms and a current time of 8200 ms give 3200. A lastStartTime of 0 or less
        // means no start was recorded, so 0 is sent.
        if (task.lastStartTime > 0) {
            commonParams["duration"] = max(0L, SystemClock.elapsedRealtime() - task.lastStartTime)
        } else {
            commonParams["duration"] = 0
        }
        commonParams["self_topic_cnt"] = publishInfo.richSpans.countValidLinks()
        commonParams["mention_count"] = publishInfo.richSpans.countType1()
        commonParams["topic_id"] = publishInfo.richSpans.joinTopicIds()
        commonParams["link_cnt"] = publishInfo.richSpans.countType3()
        val uploadInfo = task.uploadInfo
        // A video counts as one media item and an image upload counts its image items. Any other
        // upload info type throws, and no event is sent.
        val mediaCnt = when (uploadInfo) {
            is UgcVideoUploadInfo -> 1
            is UgcImageUploadInfo -> uploadInfo.imageItems.size
            else -> throw RuntimeException("unknown uploadInfo: $uploadInfo")
        }
        commonParams["media_cnt"] = mediaCnt

        task.publishResp?.getLogId()?.let {
            commonParams["x-tt-logid"] = it
        }

        // Comma-joined user ids of mention spans only; this is an empty string when there are no
        // mentions.
        commonParams["mention_uid"] = publishInfo.richSpans
                .filter { it.isMention }
                .joinToString(",") { it.mentionUserId.toString() }

        // Only video and image publish infos carry effects. For any other type, effects stays null
        // and effect_list is left out of the map.
        val effects = when (publishInfo) {
            is UgcVideoPublishInfo -> publishInfo.veEffects
            is UgcImagesPublishInfo -> publishInfo.veEffects
            else -> null
        }
        commonParams["location"] = if (publishInfo.gpsInfo != null) 1 else 0
        // This is 1 only when permissions exist and allowNearby equals 1; null permissions give 0.
        commonParams["allow_nearby"] = if (publishInfo.permissions?.allowNearby == 1) 1 else 0

        // Video dimensions go into the task's own extras rather than this map, so they stay on the
        // task after the call.
        if (uploadInfo is UgcVideoUploadInfo) {
            task.eventExtras.put("video_width", uploadInfo.videoWidth)
            task.eventExtras.put("video_height", uploadInfo.videoHeight)
        }

        if (effects != null) {
            // Effect ids are rendered as a bracketed comma list: ids 3 and 7 become [3,7], and an
            // empty list gives [].
            commonParams["effect_list"] = effects.joinToString(",", "[", "]") { it.id.toString() }
        }

        // FINISHED reports success with the group id from the publish response, or 0 when there is
        // no response or no id.
        if (task.status == UgcUploadStatus.FINISHED) {
            commonParams["result"] = "success"
            commonParams["error_code"] = "success"
            commonParams["error_stage"] = "none"
            commonParams["error_msg"] = "success"
            commonParams["post_gid"] = task.publishResp?.getGroupId() ?: 0L
        } else if (task.status == UgcUploadStatus.DELETED) {
            // DELETED is always reported as a failure with code client_delete, keeping the task's
            // own stage and message.
            commonParams["result"] = "fail"
            commonParams["error_code"] = "client_delete"
            commonParams["error_stage"] = task.errorStage
            commonParams["error_msg"] = task.errorMsg ?: ""
        } else if ("none" == task.errorStage || TextUtils.isEmpty(task.errorCode) || "none" == task.errorCode) {
            // Any other status with a none stage, or an empty or none error code, is not treated
            // as a reportable failure.
            return // ignore
        } else {
            // The remaining failures report the task's own code, stage and message; a null message
            // is sent as an empty string.
            commonParams["result"] = "fail"
            commonParams["error_code"] = task.errorCode
            commonParams["error_stage"] = task.errorStage
            commonParams["error_msg"] = task.errorMsg ?: ""
        }
        UgcManager.getInstance()
                .eventReporter
                ?.reportEvent("ugc_post_result", commonParams, task.eventExtras)
    }

    /**
     * Returns an insertion-ordered map shared by both reporters, in which login_status is always
     * 1.
     */
    private fun buildCommonParams(task: UgcUploadTask): MutableMap<String, Any?> {
        val publishInfo = task.publishInfo
        val commonParams = LinkedHashMap<String, Any?>()
        commonParams["login_status"] = 1
        commonParams["title"] = publishInfo.title
        commonParams["topic_id"] = publishInfo.richSpans.joinTopicIds()
        // With permissions present, privileges are mapped through visibilityName and fall back to
        // empty strings. Without permissions, both privileges are empty and allow_share is 0.
        publishInfo.permissions?.run {
            commonParams["comment_privilege"] = visibilityName(commentPermission) ?: ""
            commonParams["view_privilege"] = visibilityName(viewPermission) ?: ""
            commonParams["allow_share"] = if (allowShare == 1) 1 else 0
        } ?: run {
            commonParams["comment_privilege"] = ""
            commonParams["view_privilege"] = ""
            commonParams["allow_share"] = 0
        }
        return commonParams
    }

}
