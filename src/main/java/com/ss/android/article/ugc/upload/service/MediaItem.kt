/*
 * Describes one local media file with its MIME type, thumbnail path, JSON metadata string and
 * optional width and height, and writes all seven fields to a Parcel in one fixed order. The
 * secondary constructor stamps the item with SystemClock.elapsedRealtime() and fills the metadata
 * through buildMetaJson. The creator calls the primary constructor instead, so a parceled item
 * keeps its original timestamp and metadata.
 */
package com.ss.android.article.ugc.upload.service

import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import com.ss.android.utils.kit.file.readExifInfo
import org.json.JSONObject

data class MediaItem(
    private val timestamp: Long,
    val filePath: String,
    private val mimeType: String,
    private val thumbnailPath: String,
    private val metaJsonString: String,
    var mWidth: Int = 0,
    var mHeight: Int = 0
) : Parcelable {

  constructor(
      filePath: String,
      mimeType: String,
      thumbnailPath: String = "",
      metaDataJson: String = "",
      isShot: Boolean = false,
  ): this(SystemClock.elapsedRealtime(), filePath, mimeType, thumbnailPath,
      buildMetaJson(filePath, mimeType, metaDataJson, isShot))

  override fun toString(): String {
    return "MediaItem(timestamp=$timestamp, filePath='$filePath', mimeType='$mimeType', " +
        "thumbnailPath='$thumbnailPath', metaJsonString='$metaJsonString', mWidth=$mWidth, mHeight=$mHeight)"
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeLong(timestamp)
    parcel.writeString(filePath)
    parcel.writeString(mimeType)
    parcel.writeString(thumbnailPath)
    parcel.writeString(metaJsonString)
    parcel.writeInt(mWidth)
    parcel.writeInt(mHeight)
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<MediaItem> = MediaItemCreator()

    /**
     * Returns non-blank metadata unchanged. Otherwise it copies EXIF entries only for image MIME
     * types and adds i18n_is_shot; for example, video/mp4 with isShot true yields
     * {"i18n_is_shot":true}.
     */
    private fun buildMetaJson(filePath: String, mimeType: String, metaDataJson: String, isShot: Boolean): String {
      if (metaDataJson.isNotBlank()) return metaDataJson

      val metaJson = JSONObject()

      if (mimeType.startsWith("image")) {
        val exif = filePath.readExifInfo()
        for ((k, v) in exif) {
          metaJson.put(k, v)
        }
      }
      metaJson.put("i18n_is_shot", isShot)
      return metaJson.toString()
    }
  }

  class MediaItemCreator : Parcelable.Creator<MediaItem> {

    /**
     * Each !! throws if a string reads back as null; the writer only ever writes non-null strings.
     */
    override fun createFromParcel(parcel: Parcel): MediaItem {
      return MediaItem(
          parcel.readLong(), parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
          parcel.readString()!!, parcel.readInt(), parcel.readInt())
    }

    override fun newArray(size: Int): Array<MediaItem?> {
      return arrayOfNulls(size)
    }
  }
}
