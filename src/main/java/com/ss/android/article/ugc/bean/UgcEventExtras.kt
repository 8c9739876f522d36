/*
 * Wraps a JSONObject of event extras and parcels it as its JSON text. The private Serializer both
 * writes and parses, which keeps the two sides in step. CREATOR rebuilds an instance by reparsing
 * that text into a new JSONObject.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

/**
 * UGC参数中的EventExtras
 */
class UgcEventExtras(val json: JSONObject = JSONObject()) : Parcelable {

    /**
     * Returns the JSON text, which is the same form the parcel carries.
     */
    override fun toString(): String {
        return json.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        Serializer.write(this, dest, flags)
    }

    private object Serializer {
        fun write(it: UgcEventExtras, dest: Parcel, flags: Int) {
            dest.writeString(it.json.toString())
        }

        /**
         * JSONObject's string constructor throws JSONException if the text is not valid JSON.
         */
        fun parse(source: Parcel): UgcEventExtras = UgcEventExtras(JSONObject(source.readString()))
    }

    class EventExtrasCreator : Parcelable.Creator<UgcEventExtras> {
        override fun createFromParcel(source: Parcel): UgcEventExtras {
            return Serializer.parse(source)
        }

        override fun newArray(size: Int): Array<UgcEventExtras?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR = EventExtrasCreator()
    }
}
