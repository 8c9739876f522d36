/*
 * Wraps an integer calling code so it can travel in a Parcel and be compared by value. toString
 * prefixes a plus sign, so 91 gives "+91". Equality and hash depend only on num, so two instances
 * built from the same code are interchangeable.
 */
package com.ss.android.buzz.login.common

import android.os.Parcel
import android.os.Parcelable

/**
 * 表示一个国家的国家代号
 */
class CountryCode(private val num: Int) : Parcelable {

  /**
   * Reads exactly one int, mirroring the single writeInt in writeToParcel.
   */
  constructor(parcel: Parcel) : this(
      num = parcel.readInt()
  )

  override fun toString(): String {
    return "+" + num.toString()
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(num)
  }

  override fun describeContents() = 0

  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is CountryCode) return false

    if (num != other.num) return false

    return true
  }

  override fun hashCode(): Int {
    // The code itself serves as the hash, which keeps it consistent with equals.
    return num
  }

  companion object CREATOR : Parcelable.Creator<CountryCode> {

    /**
     * Built once with the companion and shared by every caller of the getters below.
     */
    private val indiaCountryCode = CountryCode(91)
    private val chinaCountryCode = CountryCode(86)

    override fun createFromParcel(parcel: Parcel): CountryCode = CountryCode(parcel)

    override fun newArray(size: Int): Array<CountryCode?> = arrayOfNulls(size)

    /**
     * 惯用的印度的国家代号
     */
    fun getIndiaCountryCode() = indiaCountryCode

    /**
     * 惯用的中国的国家代号
     */
    fun getChinaCountryCode() = chinaCountryCode
  }
}
