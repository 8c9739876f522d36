/*
 * Represents one upload-and-publish job: its fixed identity and payloads, plus mutable progress,
 * status, error details and a flag recording whether a failure notification was shown. The status
 * setter applies side effects on each transition. writeToParcel and the parcel constructor must
 * keep exactly the same field order. Equality and hashing use only the identity and payload
 * fields, so a task compares equal to itself at any stage.
 */
package com.ss.android.article.ugc.upload

import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import com.ss.android.article.ugc.upload.publishinfo.UgcPublishInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcUploadInfo
import org.json.JSONObject

class UgcUploadTask(val id: Long,
                    val createTime: Long,
                    val uploadInfo: UgcUploadInfo,
                    val publishInfo: UgcPublishInfo,
                    var publishResp: UgcPublishResp?,
                    val eventExtras: JSONObject,
                    status: UgcUploadStatus,
                    progress: Int) : Parcelable {

    /**
     * Setting the same value does nothing. Leaving FAILED clears failNotificationShowed, so after
     * FAILED to WAITING to FAILED, isFailNotificationShowed reports false again. Entering
     * UPLOADING stamps lastStartTime with the elapsed-realtime clock, which does not jump with
     * wall-clock changes.
     */
    var status: UgcUploadStatus = UgcUploadStatus.WAITING
        set(value) {
            if (field == value) return
            if (field == UgcUploadStatus.FAILED) {
                failNotificationShowed = false
            }
            field = value
            if (UgcUploadStatus.UPLOADING == value) {
                lastStartTime = SystemClock.elapsedRealtime()
            }
        }
    /**
     * No range check here; the notifier draws it against a max of 100.
     */
    var progress: Int = 0
    var errorStage: String = STAGE_NONE // 失败的阶段
        private set
    var errorCode: String = ERROR_NONE // 失败原因
        private set
    var errorMsg: String? = null // 错误信息
        private set
    /**
     * Not parcelled, so a task rebuilt from a parcel starts with it false.
     */
    private var failNotificationShowed: Boolean = false

    /**
     * 状态变成 [UgcUploadStatus.UPLOADING] 的时间
     */
    var lastStartTime : Long = 0
        private set

    /**
     * Assigning through the setter runs the transition rules. Property initializers run in
     * declaration order, so lastStartTime = 0 above runs before this block. A stamp made by
     * passing UPLOADING here survives construction.
     */
    init {
        this.status = status
        this.progress = progress
    }

    /**
     * id and createTime come from two separate clock reads, so they can differ by a millisecond;
     * publishResp starts null.
     */
    constructor(uploadInfo: UgcUploadInfo,
                publishInfo: UgcPublishInfo,
                eventExtras: JSONObject,
                status: UgcUploadStatus = UgcUploadStatus.WAITING,
                progress: Int = 0) : this(System.currentTimeMillis(),
            System.currentTimeMillis(),
            uploadInfo,
            publishInfo,
            null,
            eventExtras,
            status,
            progress)

    /**
     * The primary constructor runs first, including the status setter, and lastStartTime is then
     * overwritten with the parcelled value. Error fields go through setError because their setters
     * are private. valueOf throws on an unknown status name, and each !! throws if its string was
     * written as null.
     */
    protected constructor(parcel: Parcel) : this(parcel.readLong(),
            parcel.readLong(),
            parcel.readParcelable<Parcelable>(UgcUploadInfo::class.java.classLoader) as UgcUploadInfo,
            parcel.readParcelable<Parcelable>(parcel.readString()!!.let { Class.forName(it) }.classLoader) as UgcPublishInfo,
            parcel.readParcelable(UgcPublishResp::class.java.classLoader),
            parcel.readString().let { if (it != null) JSONObject(it) else JSONObject() },
            UgcUploadStatus.valueOf(parcel.readString()!!),
            parcel.readInt()) {
        lastStartTime = parcel.readLong()
        val errStage: String = parcel.readString()!!
        val errCode = parcel.readString()!!
        val errMsg = parcel.readString()
        setError(errStage, errCode, errMsg)
    }


    fun setFailNotificationShowed(failNotificationShowed: Boolean) {
        this.failNotificationShowed = failNotificationShowed
    }

    fun isFailNotificationShowed(): Boolean {
        return failNotificationShowed
    }

    fun setError(errorStage: String, errorCode: String, errorMsg: String?) {
        this.errorStage = errorStage
        this.errorCode = errorCode
        this.errorMsg = errorMsg
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeLong(createTime)
        writeParcelable(uploadInfo, flags)
        writeString(publishInfo.javaClass.name)
        writeParcelable(publishInfo, flags)
        writeParcelable(publishResp, flags)
        // Stored as JSON text; the reader turns a null string into an empty object.
        writeString(eventExtras.toString())
        writeString(status.name)
        writeInt(progress)
        writeLong(lastStartTime)
        writeString(errorStage)
        writeString(errorCode)
        writeString(errorMsg)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * status, progress, error fields, lastStartTime and the notification flag are left out,
     * matching hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is UgcUploadTask)
            return false

        if (id != other.id)
            return false
        if (createTime != other.createTime)
            return false
        if (uploadInfo != other.uploadInfo)
            return false
        if (publishInfo != other.publishInfo)
            return false
        if (publishResp != other.publishResp)
            return false
        if (eventExtras != other.eventExtras)
            return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + createTime.hashCode()
        result = 31 * result + uploadInfo.hashCode()
        result = 31 * result + publishInfo.hashCode()
        result = 31 * result + (publishResp?.hashCode() ?: 0)
        result = 31 * result + eventExtras.hashCode()
        return result
    }

    override fun toString(): String {
        return "UgcUploadTask(id=$id, createTime=$createTime, uploadInfo=$uploadInfo, " +
                "publishInfo=$publishInfo, publishResp=$publishResp, eventExtras=$eventExtras, status=$status, " +
                "progress=$progress, errorStage=$errorStage, errorCode='$errorCode', errorMsg=$errorMsg, " +
                "failNotificationShowed=$failNotificationShowed, lastStartTime=$lastStartTime)"
    }

    /**
     * Stage names double as the bases of the error-code prefixes, so CLIENT_ERROR_PREFIX is
     * client_ and PUBLISH_ERROR_PREFIX is publish_.
     */
    companion object {
        // 错误阶段
        @JvmField
        val STAGE_CLIENT: String = "client" // 出现一些其他的非上传、发布之外的错误

        @JvmField
        val STAGE_UPLOAD_SDK: String = "uploader" // 上传阶段的错误

        @JvmField
        val STAGE_PUBLISH: String = "publish" // 发布阶段的错误

        @JvmField
        val STAGE_NONE: String = "none" // 没有发生错误

        // 错误码前缀
        @JvmField
        val CLIENT_ERROR_PREFIX: String = STAGE_CLIENT + "_" // 客户端错误前缀

        @JvmField
        val UPLOADER_ERROR_PREFIX: String = STAGE_UPLOAD_SDK + "_" // 上传 sdk 错误前缀

        @JvmField
        val PUBLISH_ERROR_PREFIX: String = STAGE_PUBLISH + "_" // 发布阶段错误前缀

        @JvmField
        val ERROR_NONE: String = "none" // 无错误

        @JvmField
        val CREATOR: Parcelable.Creator<UgcUploadTask> = object : Parcelable.Creator<UgcUploadTask> {
            override fun createFromParcel(parcel: Parcel): UgcUploadTask {
                return UgcUploadTask(parcel)
            }

            override fun newArray(size: Int): Array<UgcUploadTask?> {
                return arrayOfNulls(size)
            }
        }
    }
}
