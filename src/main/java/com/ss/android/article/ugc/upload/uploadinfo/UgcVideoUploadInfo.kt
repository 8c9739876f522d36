/*
 * Carries a video's path, size, cover details and upload ids, and writes them to and reads them
 * from an Android Parcel in one fixed field order. Fields are read back by position, so
 * writeToParcel and UgcVideoUploadInfoCreator must change together. The nullable stateId is stored
 * behind an int flag, so a missing value takes up no long slot.
 */
package com.ss.android.article.ugc.upload.uploadinfo

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class UgcVideoUploadInfo(
    var videoPath: String,
    var videoWidth: Int,
    var videoHeight: Int,
    val coverTimeStamp: Long,
    var coverPath: String? = null,
    var videoId: String? = null,
    var coverUrl: String? = null,
    var mExtJSON: String? = null,
    var coverUri: String? = null,
    val stateId: Long? = null
) : Parcelable, UgcUploadInfo {
    /**
     * True only when videoId is neither null nor an empty string.
     */
    override fun hasVideoId(): Boolean {
        return !TextUtils.isEmpty(videoId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UgcVideoUploadInfo> = UgcVideoUploadInfoCreator()
    }

    override fun describeContents(): Int = 0

    class UgcVideoUploadInfoCreator : Parcelable.Creator<UgcVideoUploadInfo> {
        override fun createFromParcel(source: Parcel): UgcVideoUploadInfo =
            UgcVideoUploadInfo(
                source.readString(),
                source.readInt(),
                source.readInt(),
                source.readLong(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() != 0) source.readLong() else null
            )

        override fun newArray(size: Int): Array<UgcVideoUploadInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(videoPath)
        writeInt(videoWidth)
        writeInt(videoHeight)
        writeLong(coverTimeStamp)
        writeString(coverPath)
        writeString(videoId)
        writeString(coverUrl)
        writeString(mExtJSON)
        writeString(coverUri)
        // A present stateId is written as 1 and then the long, for example 1, 42; null is written
        // as a lone 0, and the creator's readInt check reverses this.
        stateId?.let {
            writeInt(1)
            writeLong(it)
        } ?: writeInt(0)
    }
}
