/*
 * Shows a feed card for a user's pending post upload, with a cover, title, progress bar and a
 * status line, plus retry and cancel controls when the upload has stopped or failed. Views are
 * looked up once in bindViews, and bindData then fills them from the CellRef's UgcUploadTask.
 * bindData resets shared view state on every call, because the holder is reused for other cells.
 * bindUploadInfo chooses the cover and title by upload type. The retry and cancel handlers send
 * the task back to the upload service.
 */
package com.ss.android.application.app.nativeprofile

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.application.article.feed.holder.card.BaseCardHolder
import com.ss.android.application.article.opinion.event.PublishRetryClickEvent
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.UgcUploadTask
import com.ss.android.article.ugc.upload.publishinfo.UgcImagesPublishInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcVideoPublishInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.article.whatshot.R
import com.ss.android.framework.imageloader.base.request.CornerRadii
import com.ss.android.framework.statistic.event.StatisticManager
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx
import java.util.concurrent.atomic.AtomicBoolean

class OpinionUgcUploadVideoHolder(parent: ViewGroup, val context: Context, listAdapter: ArticleListAdapter, listContext: FeedListContext, helper: EventParamHelper) : BaseCardHolder(parent, context, listAdapter, listContext, helper) {

    /**
     * Holds the post's title, while statusTitleView holds the upload status message; both are set
     * in bindViews, which must run with a non-null view before bindData touches them.
     */
    private lateinit var statusTitle: SSTextView
    private lateinit var statusTitleView: SSTextView
    private lateinit var coverImage: SSImageView
    private lateinit var playIcon: SSImageView
    private lateinit var retryButton: SSImageView
    private lateinit var cancelButton: SSImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var failedBg: View

    override fun getLayoutId(): Int {
        return R.layout.opinion_ugc_upload_video_status_layout
    }

    override fun bindViews(itemView: View?, helper: EventParamHelper) {
        itemView?.let {
            statusTitle = it.findViewById(R.id.opinion_ugc_upload_video_title)
            coverImage = it.findViewById(R.id.opinion_ugc_upload_video_image_cover)
            playIcon = it.findViewById(R.id.opinion_ugc_upload_video_play_icon)
            retryButton = it.findViewById(R.id.opinion_ugc_upload_video_retry)
            cancelButton = it.findViewById(R.id.opinion_ugc_upload_video_cancel)
            progressBar = it.findViewById(R.id.opinion_ugc_upload_video_progressbar)
            statusTitleView = it.findViewById(R.id.opinion_ugc_upload_video_status_title)
            failedBg = it.findViewById(R.id.opinion_ugc_upload_failed_bg)
        }
    }

    /**
     * Returns without touching the views when the cell has no upload task, so they keep whatever
     * the last bind left in them.
     */
    override fun bindData(item: CellRef?, position: Int, needExposeCell: AtomicBoolean) {
        val uploadTask = item?.ugcUploadTask ?: return
        bindUploadInfo(uploadTask)
        progressBar.progress = uploadTask.progress

        // Buttons start hidden, and only the STOPPED and FAILED branches below show them again.
        setRetryAndCancelVisible(View.GONE)
        // Retry repeats the bind steps by hand, showing the uploading state before the service
        // reports back. It then restarts the same task object with the application context and
        // logs a click event. The event reports "video" for a video publish info and "gallery" for
        // any other kind.
        retryButton.setOnClickListener {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.show(R.string.network_error, Toast.LENGTH_SHORT)
                return@setOnClickListener
            } else {
                setRetryAndCancelVisible(View.GONE)
                bindUploadInfo(uploadTask)
                statusTitleView.text = context.getString(R.string.opinion_ugc_uploading)
                ViewUtils.setVisibility(failedBg, View.GONE)
                progressBar.progress = uploadTask.progress
                UgcManager.getInstance().uploadServiceApi.startTask(context.applicationContext, uploadTask)
                PublishRetryClickEvent().apply {
                    contentType = if (uploadTask.publishInfo is UgcVideoPublishInfo) "video" else "gallery"
                    clickBy = "profile_retry"
                    StatisticManager.sendEvent(this)
                }
            }
        }

        // Re-enabled on each bind, since the click handler disables it and a reused holder would
        // otherwise keep a dead button.
        cancelButton.isEnabled = true
        cancelButton.setOnClickListener {
            // Disabling first stops repeated taps from sending a second cancel for the same task
            // id.
            it.isEnabled = false
            UgcManager.getInstance().uploadServiceApi.cancelTask(context, uploadTask.id, true)
        }

        // The failed background and item visibility are reset before the status switch, because a
        // DELETED task hides the whole item and a reused holder would stay hidden.
        ViewUtils.setVisibility(failedBg, View.GONE)
        itemView?.visibility = View.VISIBLE
        // WAITING, UPLOADING and PUBLISHING all share one message with the buttons hidden. STOPPED
        // and FAILED both show the buttons and background but use different messages. Any other
        // status leaves the reset state as it is.
        when (uploadTask.status) {
            UgcUploadStatus.WAITING, UgcUploadStatus.UPLOADING, UgcUploadStatus.PUBLISHING -> {
                statusTitleView.text = context.getString(R.string.opinion_ugc_uploading)
            }
            UgcUploadStatus.STOPPED -> {  //失败了
                setRetryAndCancelVisible(View.VISIBLE)
                statusTitleView.text = context.getString(R.string.opinion_ugc_loading_failed_retry)
                ViewUtils.setVisibility(failedBg, View.VISIBLE)
            }
            UgcUploadStatus.FAILED -> {
                setRetryAndCancelVisible(View.VISIBLE)
                statusTitleView.text = context.getString(R.string.opinion_ugc_loading_failed)
                ViewUtils.setVisibility(failedBg, View.VISIBLE)
            }
            UgcUploadStatus.DELETED -> {
                itemView?.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * Chooses the cover source by upload type: the first image's file path for images, or the
     * video path for videos. Only videos show the play icon. For any other type the title stays
     * null, so setTitleText hides the title view.
     */
    private fun bindUploadInfo(uploadTask: UgcUploadTask) {
        val uploadInfo = uploadTask.uploadInfo
        var title: String? = null

        when (uploadInfo) {
            is UgcImageUploadInfo -> {
                // Expects at least one image item, and a publish info of the images type for the
                // cast below.
                val imageInfo = uploadInfo.imageItems[0]
                loadCoverImage(uploadTask, coverImage, imageInfo.filePath)
                title = (uploadTask.publishInfo as UgcImagesPublishInfo).title
                ViewUtils.setVisibility(playIcon, View.GONE)
            }
            is UgcVideoUploadInfo -> {
                loadCoverImage(uploadTask, coverImage, uploadInfo.videoPath)
                title = uploadTask.publishInfo.title
                statusTitle.text = title
                ViewUtils.setVisibility(playIcon, View.VISIBLE)
            }
            else -> {
            }
        }
        setTitleText(title, statusTitle)
    }

    /**
     * Remembers the bound path in a view tag. For example, rebinding an UPLOADING task with the
     * same path does no new load, while a FAILED task reloads every time.
     */
    private fun loadCoverImage(uploadTask: UgcUploadTask, imageCover: SSImageView, filePath: String?) {
        // Skip reloading an image that is already bound, unless the upload failed
        if (uploadTask.status == UgcUploadStatus.FAILED || !TextUtils.equals(imageCover.getTag(R.id.tag_image_info) as? String, filePath)) {
            if (!TextUtils.isEmpty(filePath)) {
                ViewUtils.setVisibility(imageCover, View.VISIBLE)
            } else { // Gone if no image shown
                ViewUtils.setVisibility(imageCover, View.GONE)
            }
            // The tag is set before the load starts, so a later bind with the same path skips the
            // reload even while this one is still running.
            imageCover.setTag(R.id.tag_image_info, filePath)
            // One 6 dp radius is repeated eight times, one x and one y value for each of the four
            // corners, so every corner is rounded the same.
            val corner = dpToPx(6, context)
            imageCover.placeholderDrawable(ContextCompat.getDrawable(context, R.drawable.venus_default_simple_image_placeholder))
                .corners(CornerRadii().setRadii(floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)))
                .load(filePath)
        }
    }

    /**
     * A null or empty title hides the text view rather than showing a blank line.
     */
    private fun setTitleText(title: String?, titleTv: SSTextView) {
        if (TextUtils.isEmpty(title)) {
            ViewUtils.setVisibility(titleTv, View.GONE)
        } else {
            ViewUtils.setVisibility(titleTv, View.VISIBLE)
            titleTv.text = title
        }
    }

    /**
     * Retry and cancel are always shown or hidden together.
     */
    private fun setRetryAndCancelVisible(visible: Int) {
        ViewUtils.setVisibility(retryButton, visible)
        ViewUtils.setVisibility(cancelButton, visible)
    }
}
