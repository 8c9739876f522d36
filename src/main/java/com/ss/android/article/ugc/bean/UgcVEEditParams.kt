/*
 * Holds the same post type, topics, topics flag and event extras as the vote params, plus the
 * inputs of an editing step: whether the source came from the camera, a file path, an optional
 * audio path, optional music and a list of effects. It crosses a Parcel with the shared fields
 * first, in the same layout as UgcPostEditVoteParams, followed by the editing fields.
 * VEEditParamsCreator must read them in the identical order.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.UgcType
import com.ss.android.buzz.BuzzMusic
import com.ss.android.buzz.BuzzTopic

data class UgcVEEditParams constructor(
    override val ugcType: UgcType,
    override val topics: List<BuzzTopic>?,
    override val topicsMutable: Boolean,
    override val eventExtras: UgcEventExtras,
    private val fromCamera: Boolean,
    private val filePath: String,
    private val audioPath: String?,
    private val buzzMusic: BuzzMusic?,
    private val effects: List<UgcVEEffect>
) : Parcelable, IUgcProcedureParams {

    companion object {
        @JvmField
        val CREATOR = VEEditParamsCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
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
        eventExtras.writeToParcel(parcel, 0)
        // The boolean is written as 1 or 0. The reader stores it as fromRecord and passes it back
        // into the fromCamera position of the constructor.
        parcel.writeInt(if (fromCamera) 1 else 0)
        parcel.writeString(filePath)
        parcel.writeString(audioPath)
        // A null buzzMusic is recorded by writeParcelable, so readParcelable returns null for it
        // on the other side.
        parcel.writeParcelable(buzzMusic, flags)
        // Each effect is written with its own writeToParcel and no class name in front of it, so
        // the reader loops effectCount times over UgcVEEffect.CREATOR. Three effects give a 3
        // followed by three back-to-back records.
        parcel.writeInt(effects.size)
        effects.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    class VEEditParamsCreator : Parcelable.Creator<UgcVEEditParams> {
        override fun createFromParcel(parcel: Parcel): UgcVEEditParams {
            val ugcType = UgcType.valueOf(parcel.readString())
            val topics = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<BuzzTopic>(size)
                for (i in 0 until size) {
                    list += parcel.readParcelable<BuzzTopic>(UgcVEEditParams::class.java.classLoader)
                }
                list

            } else {
                null
            }
            val topicsMutable = parcel.readInt() != 0
            val eventExtras = UgcEventExtras.CREATOR.createFromParcel(parcel)
            val fromRecord = parcel.readInt() != 0
            val filePath = parcel.readString()
            val audioPath = parcel.readString()
            val buzzMusic = parcel.readParcelable<BuzzMusic>(UgcVEEditParams::class.java.classLoader)
            val effectCount = parcel.readInt()
            val effectList = ArrayList<UgcVEEffect>(effectCount)
            for (i in 0 until effectCount) {
                effectList += UgcVEEffect.CREATOR.createFromParcel(parcel)
            }
            return UgcVEEditParams(
                ugcType,
                topics,
                topicsMutable,
                eventExtras,
                fromRecord,
                filePath,
                audioPath,
                buzzMusic,
                effectList
            )
        }

        override fun newArray(size: Int): Array<UgcVEEditParams?> = arrayOfNulls(size)
    }
}
