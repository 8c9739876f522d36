/*
 * A Parcelable value holding a UGC type, an optional topic list, a flag for whether the topics may
 * change, and event extras, passed on as IUgcProcedureParams. Equality and hashing cover all four
 * fields. writeToParcel and ParcelCreator must keep the same field order.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.BuzzTopic

class UgcVERecordParams(
    override val ugcType: UgcType,
    override val topics: List<BuzzTopic>?,
    override val topicsMutable: Boolean,
    override val eventExtras: UgcEventExtras
) : Parcelable, IUgcProcedureParams {
    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is UgcVERecordParams) {
            if (ugcType != other.ugcType) return false
            if (topics != other.topics) return false
            if (topicsMutable != other.topicsMutable) return false
            if (eventExtras != other.eventExtras) return false
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        var result = ugcType.hashCode()
        result = 31 * result + (topics?.hashCode() ?: 0)
        result = 31 * result + (if (topicsMutable) 1 else 0)
        result = 31 * result + eventExtras.hashCode()
        return result
    }

    override fun toString(): String {
        return "UgcVERecordParams(ugcType=$ugcType, topics=$topics, " +
            "topicsMutable=$topicsMutable, eventExtras=$eventExtras)"
    }

    /**
     * Field order is the type name, a 1/0 topics flag followed by the count and each topic, the
     * 1/0 mutability flag, then the extras. createFromParcel reads in exactly this order, so
     * changing one side alone misreads every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ugcType.name)
        // The local copy lets the compiler smart-cast topics to non-null inside the branch.
        val topics = topics
        if (topics != null) {
            parcel.writeInt(1)
            parcel.writeInt(topics.size)
            topics.forEach { parcel.writeParcelable(it, flags) }
        } else parcel.writeInt(0)
        parcel.writeInt(if (topicsMutable) 1 else 0)
        eventExtras.writeToParcel(parcel, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UgcVERecordParams> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<UgcVERecordParams> {
        override fun createFromParcel(parcel: Parcel): UgcVERecordParams {
            // This throws if the string is null, or if the name is not a UgcType constant on the
            // reading side.
            val ugcType = UgcType.valueOf(parcel.readString()!!)
            // Null and empty topic lists stay distinct: null writes only the 0 flag, while an
            // empty list writes 1 and then size 0 and comes back as an empty list.
            val hasTopics = parcel.readInt() != 0
            val topics = if (hasTopics) {
                val size = parcel.readInt()
                val list = ArrayList<BuzzTopic>(size)
                repeat(size) {
                    // This class's class loader is used to resolve the BuzzTopic class when each
                    // topic is read.
                    list.add(parcel.readParcelable(UgcVERecordParams::class.java.classLoader))
                }
                list
            } else null
            val isMutable = parcel.readInt() != 0
            // The extras are written with flags 0 and read back through their own creator at this
            // point in the stream.
            val extras = UgcEventExtras.CREATOR.createFromParcel(parcel) as UgcEventExtras
            return UgcVERecordParams(ugcType, topics, isMutable, extras)
        }


        override fun newArray(size: Int): Array<UgcVERecordParams?> = arrayOfNulls(size)
    }
}
