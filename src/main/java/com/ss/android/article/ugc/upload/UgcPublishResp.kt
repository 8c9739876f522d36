/*
 * Carries the server's reply to a publish request, filled by Gson through the SerializedName keys
 * and passed between components as a Parcelable. isSuccess and getErrorDescription reduce the
 * reply to a pass or fail and a short reason, and a client-side error code can override that
 * reason.
 */
package com.ss.android.article.ugc.upload

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UgcPublishResp(@SerializedName("message") private val message: String = "",
                          @SerializedName("status") private val status: Int = STATUS_UNKNOWN,
                          @SerializedName("item_id") private val itemId: Long = 0,
                          @SerializedName("group_id") private val groupId: Long = 0,
                          @SerializedName("vote_id") private val voteId: Long = 0L,
                          @SerializedName("x-tt-logid") private var logId: String = ""
) : Parcelable {
    /**
     * Transient keeps Gson from filling it, and writeToParcel does not write it, so it is lost
     * after a parcel round trip.
     */
    @Transient
    private var errorCode: String = ""

    /**
     * Reads fields in the same order writeToParcel writes them; a null message throws, while a
     * null logId becomes empty.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readInt(),
            source.readLong(),
            source.readLong(),
            source.readLong(),
            source.readString() ?: ""
    )

    fun getItemId(): Long {
        return itemId
    }

    fun getGroupId(): Long {
        return groupId
    }

    fun getLogId(): String {
        return logId
    }

    fun setLogId(logId: String) {
        this.logId = logId
    }

    /**
     * Status 0 alone is not enough: status 0 with itemId 0 still counts as a failure.
     */
    fun isSuccess(): Boolean {
        return status == STATUS_SUCCESS && itemId > 0 && groupId > 0
    }

    fun setErrorCode(errorCode: String) {
        this.errorCode = errorCode
    }

    fun getErrorDescription(): String {
        // Priority order: a set error code, then a known non-success status such as 7 giving
        // status_7, then the server message; the else branch returns errorCode, which is empty
        // there.
        return when {
            errorCode.isNotEmpty() -> {
                errorCode
            }
            status != STATUS_SUCCESS && STATUS_UNKNOWN != status -> {
                "status_$status"
            }
            "" != message -> {
                message
            }
            else -> {
                errorCode
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(message)
        writeInt(status)
        writeLong(itemId)
        writeLong(groupId)
        writeLong(voteId)
        writeString(logId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val STATUS_SUCCESS = 0
        const val STATUS_UNKNOWN = -1
        const val EVENT_LOG_ID_KEY = "X-Tt-Logid"

        @JvmField
        val CREATOR: Parcelable.Creator<UgcPublishResp> = object : Parcelable.Creator<UgcPublishResp> {
            override fun createFromParcel(source: Parcel): UgcPublishResp {
                return UgcPublishResp(source)
            }

            override fun newArray(size: Int): Array<UgcPublishResp?> {
                return arrayOfNulls(size)
            }
        }
    }
}
