/*
 * Defines the JSON body for a video post. Gson writes each field under its SerializedName key.
 * buildParams gathers values from the publish info (title, topics, permissions, location, effects)
 * and the upload info (video id, cover, size, duration). Fields that buildParams never passes keep
 * their defaults: url stays null, and articleClass and publishType stay 1.
 */
package com.ss.android.article.ugc.publish.video

import com.google.gson.annotations.SerializedName
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.article.ugc.publish.effect.UgcPublishEffectParam
import com.ss.android.article.ugc.upload.publishinfo.GpsInfo
import com.ss.android.article.ugc.upload.publishinfo.PoiInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcVideoPublishInfo
import com.ss.android.article.ugc.upload.service.UgcPublishPermissions
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import org.json.JSONObject

data class VideoPublishParams(
    @SerializedName("title")
    private val title: String,
    @SerializedName("rich_contents")
    private val richContents: List<TitleRichContent>?,
    @SerializedName("source")
    private val source: Int,
    @SerializedName("url")
    private val url: String? = null,
    @SerializedName("video_info")
    private val videoInfo: VideoInfo? = null,
    @SerializedName("forum_ids")
    private val forumIds: LongArray = LongArray(0),
    @SerializedName("group_permissions")
    private val permissionGroup: UgcPublishPermissions?,
    @SerializedName("article_class")
    private val articleClass: Int = 1,
    @SerializedName("publish_type")
    private val publishType: Int = 1,
    @SerializedName("frames_uri") private val keyFrameUri: String? = null,
    @SerializedName("effect_info") private val effectInfo: List<UgcPublishEffectParam>? = null,
    @SerializedName("gps_info") private val gpsInfo: GpsInfo? = null,
    @SerializedName("poi_info") private val poiInfo: PoiInfo? = null,
    @SerializedName("i18n_is_shot") private val isShot: Boolean? = null
) {
    companion object {
        fun buildParams(publishExtra: UgcVideoPublishInfo, uploadExtra: UgcVideoUploadInfo): VideoPublishParams {
            // The duration is read from the upload's extra JSON. For example, {"duration":15}
            // gives 15 and a missing key gives 0. A null or malformed string throws, and the catch
            // below also falls back to 0.
            val duration = try {
                JSONObject(uploadExtra.mExtJSON).optInt("duration", 0)
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
            // The upload must have produced a videoId, or the !! throws. A missing cover uri or
            // url becomes an empty string, and the cover reuses the video's width and height. When
            // veEffects is null, effectInfo stays null; otherwise every effect must have a
            // non-null id.
            return VideoPublishParams(
                source = UgcManager.getInstance().legacyFlags.code,
                title = publishExtra.title,
                richContents = publishExtra.richSpans,
                videoInfo = VideoInfo(
                    videoId = uploadExtra.videoId!!,
                    videoTitle = publishExtra.title,
                    coverInfo = VideoInfo.VideoSize(
                        uri = uploadExtra.coverUri ?: "",
                        resolution = uploadExtra.coverUrl ?: "",
                        width = uploadExtra.videoWidth,
                        height = uploadExtra.videoHeight
                    ),
                    videoDuration = duration,
                    videoWidth = uploadExtra.videoWidth,
                    videoHeight = uploadExtra.videoHeight
                ),
                forumIds = publishExtra.topicIds,
                permissionGroup = publishExtra.permissions,
                keyFrameUri = publishExtra.keyFrameUri,
                effectInfo = publishExtra.veEffects?.map { UgcPublishEffectParam(it.type, it.id!!) },
                gpsInfo = publishExtra.gpsInfo,
                poiInfo = publishExtra.poiInfo,
                isShot = publishExtra.isShot
            )
        }
    }
}
