/*
 * Lists the kinds of UGC publishing, each carrying a publishType string and an optional postBy
 * string that defaults to empty. publishType does not identify a constant: REPOST and
 * REPOST_WITH_COMMENT share "repost", and LOCAL_MEDIA_CHOOSER_PIC and HELO_MEDIA_CHOOSER share
 * "gallery". LOCAL_MEDIA_CHOOSER_VIDEO reads UgcManager's legacy flags once, when the enum class
 * is first initialized, so later flag changes do not alter it.
 */
package com.ss.android.article.ugc

import android.os.Parcel
import android.os.Parcelable

/**
 * UGC的类型
 */
enum class UgcType(val publishType: String, val postBy: String = "") : Parcelable {
    /**
     * 视频，使用相机录制
     */
    VIDEO_CAMERA("camera", "record"),

    /**
     * 视频，从相册上传
     */
    VIDEO_GALLERY("album", "upload"),

    /**
     * 视频，通过链接
     */
    VIDEO_LINK("link"),

    /**
     * 图文
     */
    WORD_WITH_PIC("word"),

    /**
     * 普通转发
     */
    REPOST("repost"),

    /**
     * 带评论的转发
     */
    REPOST_WITH_COMMENT("repost"),

    /**
     * 本地图片选择
     */
    LOCAL_MEDIA_CHOOSER_PIC("gallery"),

    /**
     * 本地视频选择，publishType取决于UGC设置
     */
    LOCAL_MEDIA_CHOOSER_VIDEO(if (UgcManager.getInstance().getLegacyFlags().enabled) "album" else "video"),

    /**
     * HELO-媒体选择
     */
    HELO_MEDIA_CHOOSER("gallery"),

    /**
     * HELO-投票
     */
    HELO_POLL("vote"),

    /**
     * VE图片拍摄
     */
    VE_PICTURE_SHOOT("photo_vf"),

    /**
     * VE视频拍摄
     */
    VE_VIDEO_SHOOT("video_vf");

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the constant name is parcelled, so the receiving side must use the same enum for
     * valueOf to resolve it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    class UgcTypeCreator : Parcelable.Creator<UgcType> {
        override fun createFromParcel(source: Parcel): UgcType {
            // Throws if the string is null or matches no constant name.
            return valueOf(source.readString()!!)
        }

        override fun newArray(size: Int): Array<UgcType?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR = UgcTypeCreator()

    }
}
