/*
 * Pairs a CountryCode with a number string, parcels both, and compares by value on both fields.
 * toString joins them with a hyphen, so code 86 and "123" give "+86-123". Both properties are
 * mutable, so changing either one also changes equals and hashCode results for that instance.
 */
package com.ss.android.buzz.login.common

import android.os.Parcel
import android.os.Parcelable

/**
 * 表示一个国际通用的电话号码
 */
class PhoneNum(
  var countryCode: CountryCode,
  var number: String
) : Parcelable {

  /**
   * Reads in the same order writeToParcel writes, nested CountryCode first and then the string;
   * the !! throw if either read returns null.
   */
  constructor(parcel: Parcel) : this(parcel.readParcelable<CountryCode>(CountryCode::class.java.classLoader)!!, parcel.readString()!!)

  override fun toString(): String {
    return countryCode.toString() + "-" + number
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeParcelable(countryCode, flags)
    parcel.writeString(number)
  }

  override fun describeContents() = 0

  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is PhoneNum) return false

    if (countryCode != other.countryCode) return false
    if (number != other.number) return false

    return true
  }

  override fun hashCode(): Int {
    var result = countryCode.hashCode()
    // Combines the two field hashes with multiplier 31, so objects equal under equals get equal
    // hashes.
    result = 31 * result + number.hashCode()
    return result
  }

  companion object CREATOR : Parcelable.Creator<PhoneNum> {

    override fun createFromParcel(parcel: Parcel): PhoneNum = PhoneNum(parcel)

    override fun newArray(size: Int): Array<PhoneNum?> = arrayOfNulls(size)
  }
}
