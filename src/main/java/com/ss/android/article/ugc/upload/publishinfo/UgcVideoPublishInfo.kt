/*
 * Holds the text, topics, permissions, location and video details of a video post and moves them
 * through a Parcel. writeToParcel and PublishInfoCreator.createFromParcel share one byte layout:
 * fields go in a fixed order, each optional object is preceded by an int flag of 1 or 0, and lists
 * are preceded by their size. A change to either side must be made to the other in the same
 * position. equals and hashCode are hand-written so that topicIds is compared by its elements
 * instead of by array reference.
 */
package com.ss.android.article.ugc.upload.publishinfo

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.bean.TitleRichContent
import com.ss.android.article.ugc.bean.UgcVEEffect
import com.ss.android.article.ugc.upload.service.UgcPublishPermissions

data class UgcVideoPublishInfo(
    override val title: String,
    override val richSpans: List<TitleRichContent>,
    val topicIds: LongArray,
    override val permissions: UgcPublishPermissions? = null,
    val poiInfo: PoiInfo? = null,
    override val gpsInfo: GpsInfo? = null,
    var keyFrameUri: String? = null,
    val veEffects: List<UgcVEEffect>? = null,
    val isShot: Boolean? = null,
) : Parcelable, UgcPublishInfo {

  /**
   * Two instances are equal when title, richSpans, topicIds (by content), permissions, keyFrameUri
   * and veEffects match. poiInfo, gpsInfo and isShot are not compared, so instances differing only
   * there count as equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is UgcVideoPublishInfo) return false

    if (title != other.title) return false
    if (richSpans != other.richSpans) return false
    if (!topicIds.contentEquals(other.topicIds)) return false
    if (permissions != other.permissions) return false
    if (keyFrameUri != other.keyFrameUri) return false
    if (veEffects != other.veEffects) return false

    return true
  }

  /**
   * Hashes the same six fields as equals, so equal instances hash alike; a null field contributes
   * 0.
   */
  override fun hashCode(): Int {
    var result = title.hashCode()
    result = 31 * result + richSpans.hashCode()
    result = 31 * result + topicIds.contentHashCode()
    result = 31 * result + (permissions?.hashCode() ?: 0)
    result = 31 * result + (keyFrameUri?.hashCode() ?: 0)
    result = 31 * result + (veEffects?.hashCode() ?: 0)
    return result
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Example: isShot = false writes 1 then 0, isShot = null writes a single 0, and two rich spans
   * write 2 followed by each span.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(title)
    parcel.writeInt(richSpans.size)
    for (spanDto in richSpans) {
      parcel.writeParcelable(spanDto, flags)
    }
    parcel.writeLongArray(topicIds)
    if (permissions != null) {
      parcel.writeInt(1)
      permissions.writeToParcel(parcel, 0)
    } else {
      parcel.writeInt(0)
    }
    if (poiInfo != null) {
      parcel.writeInt(1)
      poiInfo.writeToParcel(parcel, 0)
    } else {
      parcel.writeInt(0)
    }
    if (gpsInfo != null) {
      parcel.writeInt(1)
      gpsInfo.writeToParcel(parcel, 0)
    } else {
      parcel.writeInt(0)
    }
    // writeString records null by itself, so keyFrameUri needs no flag.
    parcel.writeString(keyFrameUri)
    if (veEffects != null) {
      parcel.writeInt(1)
      parcel.writeInt(veEffects.size)
      // Effects are written without a class name, so the reader must already know their type and
      // uses UgcVEEffect.CREATOR.
      for (effect in veEffects) {
        effect.writeToParcel(parcel, 0)
      }
    } else {
      parcel.writeInt(0)
    }
    if (isShot != null) {
      parcel.writeInt(1)
      parcel.writeInt(if (isShot) 1 else 0)
    } else {
      parcel.writeInt(0)
    }
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<UgcVideoPublishInfo> = PublishInfoCreator()
  }

  class PublishInfoCreator : Parcelable.Creator<UgcVideoPublishInfo> {

    /**
     * Reads in the exact order writeToParcel wrote. The !! on title and topicIds throws
     * NullPointerException if null comes back. A flag of 0 makes the optional value null without
     * reading further.
     */
    override fun createFromParcel(parcel: Parcel): UgcVideoPublishInfo {
      val title = parcel.readString()!!
      val richSpans = List(parcel.readInt()) {
        // This class's class loader lets readParcelable resolve the TitleRichContent class named
        // in the data.
        parcel.readParcelable<TitleRichContent>(UgcVideoPublishInfo::class.java.classLoader)!!
      }
      val topicIds = parcel.createLongArray()!!
      val permissions = if (parcel.readInt() != 0) {
        UgcPublishPermissions.CREATOR.createFromParcel(parcel)
      } else {
        null
      }
      val poiInfo = if (parcel.readInt() != 0) {
        PoiInfo.CREATOR.createFromParcel(parcel)
      } else {
        null
      }
      val gpsInfo = if (parcel.readInt() != 0) {
        GpsInfo.CREATOR.createFromParcel(parcel)
      } else {
        null
      }
      val keyFrameUri = parcel.readString()
      val veEffects = if (parcel.readInt() != 0) {
        val size = parcel.readInt()
        List(size) { UgcVEEffect.CREATOR.createFromParcel(parcel) }
      } else {
        null
      }
      val isShot = if (parcel.readInt() != 0) {
        parcel.readInt() != 0
      } else {
        null
      }
      return UgcVideoPublishInfo(
          title = title,
          richSpans = richSpans,
          topicIds = topicIds,
          permissions = permissions,
          poiInfo = poiInfo,
          gpsInfo = gpsInfo,
          keyFrameUri = keyFrameUri,
          veEffects = veEffects,
          isShot = isShot
      )
    }

    override fun newArray(size: Int): Array<UgcVideoPublishInfo?> {
      return arrayOfNulls(size)
    }
  }
}
