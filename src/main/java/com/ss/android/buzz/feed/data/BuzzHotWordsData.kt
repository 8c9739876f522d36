/*
 * A hot word entry that Gson fills from JSON and that passes between components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order. The text
 * comes first. The seven nullable numbers follow through writeValue and readValue, then the image
 * as a parcelable, then the link.
 */
package com.ss.android.buzz.feed.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BzImage

class BuzzHotWordsData(
  @SerializedName("text")
  private var text: String,
  @SerializedName("tag_type")
  private var tag: Int? = 0,
  @SerializedName("trend_type")
  private var type: Int? = 0,
  @SerializedName("heat")
  private var heat: Long? = 0,
  @SerializedName("id")
  private var id: Long? = 0,
  @SerializedName("create_time")
  private var createTime: Int? = 0,
  @SerializedName("impression_id")
  private var impressionId: Long? = 0,
  @SerializedName("display_image")
  private var image: BzImage? = null,
  @SerializedName("link")
  private var link: String? = null
) : BaseHotWordsData(null), Parcelable {

  /**
   * Each readValue result is cast with as?, so a null or a value of another type becomes null.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readValue(Long::class.java.classLoader) as? Long,
    parcel.readValue(Long::class.java.classLoader) as? Long,
    parcel.readValue(Int::class.java.classLoader) as? Int,
    parcel.readValue(Long::class.java.classLoader) as? Long,
    parcel.readParcelable<BzImage>(BzImage::class.java.classLoader),
    parcel.readString()
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(text)
    // writeValue records a type tag, so a null Int or Long reads back as null rather than 0.
    parcel.writeValue(tag)
    parcel.writeValue(type)
    parcel.writeValue(heat)
    parcel.writeValue(id)
    parcel.writeValue(createTime)
    parcel.writeValue(impressionId)
    parcel.writeParcelable(image, flags)
    parcel.writeString(link)
  }

  /**
   * Returns 0 because no file descriptors are written.
   */
  override fun describeContents(): Int {
    return 0
  }

  /**
   * Must be named CREATOR so the Android framework can find it when unparceling.
   */
  companion object CREATOR : Parcelable.Creator<BuzzHotWordsData> {
    override fun createFromParcel(parcel: Parcel): BuzzHotWordsData {
      return BuzzHotWordsData(parcel)
    }

    override fun newArray(size: Int): Array<BuzzHotWordsData?> {
      return arrayOfNulls(size)
    }
  }
}
