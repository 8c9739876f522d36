/*
 * Holds upload and camera settings that arrive as JSON under the keys named by each
 * @SerializedName; every constructor parameter has a default, so Kotlin emits a no-argument
 * constructor and Gson keeps these defaults for any key missing from the JSON.
 */
package com.ss.android.application.ugc

import com.google.gson.annotations.SerializedName

/**
 * The maxLocalVideoFileSize default, 300 * 1024 * 1024, is 314,572,800. UgcDependImpl reads
 * copyBeforeUpload as isEnabled and minImageCompressSizeKB as maxCount, and UgcSettings copies
 * firstEnterViewFinder and both beauty intensities into its own preferences.
 */
class UgcConfig constructor(
        @SerializedName("min_record_duration_sec")
        val minRecordDurationSec: Int = 3,

        // 视频最大长度
        @SerializedName("max_record_duration_sec")
        val maxRecordDurationSec: Int = 30,

        // 视频导入最小长度限制
        @SerializedName("min_local_video_duration_sec")
        val minLocalVideoDurationSec: Int = 3,

        // 视频导入最大长度限制
        @SerializedName("max_local_video_duration_sec")
        val maxLocalVideoDurationSec: Int = 30,

        @SerializedName("min_local_video_duration_skip_edit_sec")
        val minLocalVideoDurationSkipEditSec: Int = 30,

        // 本地视频文件大小限制
        @SerializedName("max_local_video_file_size")
        val maxLocalVideoFileSize: Long = 300 * 1024 * 1024,

        // 美颜配置
        // 美白
        @SerializedName("ve_beauty_default_white")
        val veBeautyWhiteIntensity: Int = 20,
        // 美肤
        @SerializedName("ve_beauty_default_smooth")
        val veBeautySmoothIntensity: Int = 20,

        @SerializedName("ve_sticker_text_size")
        val veInputTextSizeSp: Int = 24,

        // 是否为首次显示
        @SerializedName("first_enter_view_finder")
        val firstEnterViewFinder: Int = 1,

        @SerializedName("copy_file_before_upload")
        val copyBeforeUpload: Boolean = false,

        @SerializedName("min_image_compress_size_kb")
        val minImageCompressSizeKB: Int = 100,

        @SerializedName("ugc_holi_fab_holi_marker")
        val ugcHoliFabMarker: Boolean = false,

        @SerializedName("ugc_ve_fab_lpl_marker")
        val ugcLplFabMarker: Boolean = false
)
