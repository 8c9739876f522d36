/*
 * Moves its one int, showBlink, through a Parcel. The companion object is named CREATOR so Android
 * finds it as the class's static CREATOR field.
 */
package com.ss.android.buzz.highlight

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The highlight card attached to a topic; showBlink 1 makes the card blink.
 */
class TopicHighLight(@SerializedName("show_blink") var showBlink: Int = 0) : Parcelable, Serializable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(showBlink)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TopicHighLight> {
        /**
         * Reads back the single int that writeToParcel wrote.
         */
        override fun createFromParcel(source: Parcel) = TopicHighLight(source.readInt())
        override fun newArray(size: Int) = arrayOfNulls<TopicHighLight>(size)
    }
}
