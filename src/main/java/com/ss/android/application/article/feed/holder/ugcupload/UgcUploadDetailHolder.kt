/*
 * Binds one upload task from a feed cell into a card that shows a cover, a progress bar, a status
 * message and status-dependent controls. bindViews looks up the child views of the getLayoutId
 * layout into lateinit fields, and bindData reads them, so bindViews has to run first. bindData
 * wires a retry icon that restarts the task through the upload service. It also wires a more icon
 * that reports the click to the list context and opens an action dialog that cancels the task. It
 * then picks the cover from the image or video upload info and sets visibility by status.
 */
package com.ss.android.application.article.feed.holder.ugcupload

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.application.article.feed.holder.card.BaseCardHolder
import com.ss.android.application.article.share.ShareHelper
import com.ss.android.article.ugc.UgcManager
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.article.whatshot.R
import com.ss.android.detailaction.ActionDialog
import com.ss.android.detailaction.ActionItem
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.framework.statistic.share.ShareChannel
import com.ss.android.uilib.base.SSImageView
import java.util.concurrent.atomic.AtomicBoolean

class UgcUploadDetailHolder(
        viewGroup: ViewGroup,
        context: Context,
        adapter: ArticleListAdapter,
        feedListContext: FeedListContext, helper: EventParamHelper): BaseCardHolder(viewGroup, context, adapter,
        feedListContext, helper) {

    /**
     * All assigned only in bindViews. Reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var coverImage: SSImageView
    private lateinit var coverPlayIcon: View
    private lateinit var messageText: TextView
    private lateinit var failRetryIcon: View
    private lateinit var moreIcon: View
    private lateinit var progressBar: ProgressBar
    private lateinit var progressErrorView: View
    private lateinit var successView: View

    /**
     * A null view returns before any field is assigned, which leaves bindData unable to use them.
     */
    override fun bindViews(view: View?, eventParam: EventParamHelper?) {
        if (view == null) {
            return
        }
        coverImage = view.findViewById(R.id.ugc_upload_item_cover_iv)
        coverPlayIcon = view.findViewById(R.id.ugc_upload_item_cover_play_iv)
        messageText = view.findViewById(R.id.ugc_upload_item_message_tv)
        failRetryIcon = view.findViewById(R.id.ugc_upload_item_fail_retry_iv)
        moreIcon = view.findViewById(R.id.ugc_upload_item_more_iv)
        progressBar = view.findViewById(R.id.ugc_upload_item_progress_bar)
        progressErrorView = view.findViewById(R.id.ugc_upload_item_progress_error_view)
        successView = view.findViewById(R.id.ugc_upload_item_success_view)
    }

    override fun getLayoutId(): Int {
        return R.layout.list_item_ugc_upload_detail_view
    }

    /**
     * With no cell or no upload task, nothing is touched, so the views keep what the previous bind
     * set.
     */
    override fun bindData(cellRef: CellRef?, position: Int, payloads: AtomicBoolean) {
        val uploadTask = cellRef?.ugcUploadTask ?: return
        // Both listeners are set on every bind whatever the status, and they capture this bind's
        // task. This replaces listeners from a recycled bind, even though the icons are only shown
        // for FAILED.
        failRetryIcon.setOnClickListener { _ ->
            //重试上传
            UgcManager.getInstance().uploadServiceApi.startTask(context, uploadTask)
        }

        moreIcon.setOnClickListener { clickedView ->
            listContext?.onMoreClick(cellRef, clickedView, ShareChannel.UGC_UPLOAD_MORE)
            // Any item clicked in the dialog cancels the task with the flag true and closes the
            // dialog. The item itself is not checked.
            ShareHelper.createActionDialog(context as Activity, ShareChannel.UGC_UPLOAD_MORE, object : ActionDialog.ActionCallback<ActionItem, ActionDialog> {
                override fun onItemClick(dialog: ActionDialog?, view: View, item: ActionItem) {
                    //删除上传
                    UgcManager.getInstance().uploadServiceApi.cancelTask(context, uploadTask.id, true)
                    // The dialog argument is nullable, so dismiss only runs when one is passed.
                    dialog?.dismiss()
                }
            }).show()
        }

        // An image upload uses the first image's file path as the cover, or an empty path when the
        // list is empty, and hides the play icon.
        if (uploadTask!!.uploadInfo is UgcImageUploadInfo) {
            val imageUploadInfo = uploadTask.uploadInfo as UgcImageUploadInfo
            val imageItems = imageUploadInfo.imageItems
            val selectedPath = if (imageItems.isEmpty()) "" else imageItems[0].filePath
            coverImage.placeholder(R.drawable.default_simple_image_holder_listpage).load(selectedPath)

            coverPlayIcon.visibility = View.GONE
        } else if (uploadTask.uploadInfo is UgcVideoUploadInfo) {
            // A video prefers coverUrl and falls back to videoPath only when coverUrl is null,
            // then shows the play icon. Other upload info types leave the cover and icon as they
            // were.
            val videoUploadInfo = uploadTask.uploadInfo as UgcVideoUploadInfo
            if (videoUploadInfo.coverUrl == null) {
                coverImage.placeholder(R.drawable.default_simple_image_holder_listpage).load(videoUploadInfo.videoPath)
            } else {
                coverImage.placeholder(R.drawable.default_simple_image_holder_listpage).load(videoUploadInfo.coverUrl)
            }

            coverPlayIcon.visibility = View.VISIBLE
        }

        // Everything status-specific is hidden and the item is made visible before the when, so a
        // recycled holder drops the state of its previous task. Each branch then shows only what
        // it needs.
        progressBar.progress = uploadTask.progress
        failRetryIcon.visibility = View.GONE
        moreIcon.visibility = View.GONE
        progressErrorView.visibility = View.GONE
        successView.visibility = View.GONE
        itemView?.visibility = View.VISIBLE
        // Example: UPLOADING at 40 sets the bar to 40, formats the message with 40 and shows no
        // icons. FAILED keeps the bar at its last progress and shows the retry, more and error
        // views. Unlisted statuses leave the message text unchanged.
        when (uploadTask.status) {
            UgcUploadStatus.WAITING, UgcUploadStatus.UPLOADING, UgcUploadStatus.STOPPED, UgcUploadStatus.PUBLISHING -> messageText.text = context.getString(R.string.upload_progress, uploadTask.progress)
            UgcUploadStatus.FAILED -> {
                messageText.setText(R.string.ugc_upload_notification_fail_message)
                failRetryIcon.visibility = View.VISIBLE
                moreIcon.visibility = View.VISIBLE
                progressErrorView.visibility = View.VISIBLE
            }
            UgcUploadStatus.FINISHED -> {
                // FINISHED reuses the progress message and adds the success view.
                messageText.text = context.getString(R.string.upload_progress, uploadTask.progress)
                successView.visibility = View.VISIBLE
            }
            // DELETED hides the whole item rather than one child view.
            UgcUploadStatus.DELETED -> itemView?.visibility = View.GONE
            else -> {
            }
        }
    }
}
