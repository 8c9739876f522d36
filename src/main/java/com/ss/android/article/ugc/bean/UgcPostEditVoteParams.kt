/*
 * Holds a post type, an optional topic list, a flag for whether topics may change, and event
 * extras, and carries them across a Parcel while exposing them through IUgcProcedureParams.
 * writeToParcel and PostEditVoteParamsCreator.createFromParcel must handle the same fields in the
 * same order, because the Parcel stores no field names.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.BuzzTopic

data class UgcPostEditVoteParams constructor(
    override val ugcType: UgcType,
    override val topics: List<BuzzTopic>?,
    override val topicsMutable: Boolean,
    override val eventExtras: UgcEventExtras
) : Parcelable, IUgcProcedureParams {

    companion object {
        @JvmField
        val CREATOR = PostEditVoteParamsCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum is stored by its name, so the reader rebuilds it with valueOf, which throws if
        // the string is not a UgcType constant.
        parcel.writeString(ugcType.name)
        // 1 marks a present topic list, 0 a null one
        topics?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach {
                parcel.writeParcelable(it, flags)
            }
        } ?: parcel.writeInt(0)
        parcel.writeInt(if (topicsMutable) 1 else 0)
        // The extras are written inline with no class header, so the reader has to call
        // UgcEventExtras.CREATOR directly instead of readParcelable.
        eventExtras.writeToParcel(parcel, 0)
    }

    class PostEditVoteParamsCreator : Parcelable.Creator<UgcPostEditVoteParams> {
        override fun createFromParcel(parcel: Parcel): UgcPostEditVoteParams {
            val ugcType = UgcType.valueOf(parcel.readString())
            // With two topics the stream holds 1, 2 and then two parcelables. A lone 0 gives back
            // null, not an empty list.
            val topics = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<BuzzTopic>(size)
                for (i in 0 until size) {
                    list += parcel.readParcelable<BuzzTopic>(UgcPostEditVoteParams::class.java.classLoader)
                }
                list

            } else {
                null
            }
            val topicsMutable = parcel.readInt() != 0
            val eventExtras = UgcEventExtras.CREATOR.createFromParcel(parcel)
            return UgcPostEditVoteParams(ugcType, topics, topicsMutable, eventExtras)
        }

        override fun newArray(size: Int): Array<UgcPostEditVoteParams?> = arrayOfNulls(size)
    }
}
