/*
 * Binds one upload task from a feed cell into a compact card with a cover, a progress bar, a
 * status message, a view button and error and success markers. bindViews fills lateinit fields
 * from the getLayoutId layout, and bindData reads them, so bindViews must run first. bindData
 * picks the cover from the image or video upload info, resets visibilities and then shows
 * status-specific views. In the failed state it makes the whole item clickable to start the main
 * page activity. Every other listed status clears that click listener.
 */
package com.ss.android.application.article.feed.holder.ugcupload

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.ss.android.application.app.mainpage.init.MainPageInit
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.context.FeedListContext
import com.ss.android.application.article.feed.holder.card.BaseCardHolder
import com.ss.android.article.ugc.upload.UgcUploadStatus
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.article.whatshot.R
import com.ss.android.framework.statistic.article.EventParamHelper
import com.ss.android.uilib.base.SSImageView
import java.util.concurrent.atomic.AtomicBoolean

class UgcUploadHolder(
        viewGroup: ViewGroup,
        context: Context,
        adapter: ArticleListAdapter,
        feedListContext: FeedListContext, helper: EventParamHelper) : BaseCardHolder(viewGroup, context, adapter, feedListContext, helper) {

    /**
     * Assigned only in bindViews. Reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var coverImage: SSImageView
    private lateinit var coverPlayIcon: View
    private lateinit var messageText: TextView
    private lateinit var viewButton: View
    private lateinit var progressBar: ProgressBar
    private lateinit var progressErrorView: View
    private lateinit var successView: View

    /**
     * A null view returns with no field assigned.
     */
    override fun bindViews(view: View?, eventParam: EventParamHelper?) {
        if (view == null) {
            return
        }
        coverImage = view.findViewById(R.id.ugc_upload_item_cover_iv)
        coverPlayIcon = view.findViewById(R.id.ugc_upload_item_cover_play_iv)
        messageText = view.findViewById<TextView>(R.id.ugc_upload_item_message_tv)
        viewButton = view.findViewById(R.id.ugc_upload_item_view_btn)
        progressBar = view.findViewById(R.id.ugc_upload_item_progress_bar)
        progressErrorView = view.findViewById(R.id.ugc_upload_item_progress_error_view)
        successView = view.findViewById(R.id.ugc_upload_item_success_view)
    }

    override fun getLayoutId(): Int {
        return R.layout.list_item_ugc_upload_view
    }

    /**
     * With no cell or task, the views and any click listener stay as the previous bind left them.
     */
    override fun bindData(cellRef: CellRef?, position: Int, payloads: AtomicBoolean) {
        val uploadTask = cellRef?.ugcUploadTask ?: return

        // The cover comes from the first image's file path, or an empty path when there are no
        // images, and the play icon is hidden.
        if (uploadTask!!.uploadInfo is UgcImageUploadInfo) {
            val imageUploadInfo = uploadTask.uploadInfo as UgcImageUploadInfo
            val imageItems = imageUploadInfo.imageItems
            val selectedPath = if (imageItems.isEmpty()) "" else imageItems[0].filePath
            coverImage.placeholder(R.drawable.default_simple_image_holder_listpage).load(selectedPath)

            coverPlayIcon.visibility = View.GONE
        } else if (uploadTask.uploadInfo is UgcVideoUploadInfo) {
            // A video uses coverUrl when it is non-null and otherwise videoPath, and shows the
            // play icon.
            val videoUploadInfo = uploadTask.uploadInfo as UgcVideoUploadInfo
            if (videoUploadInfo.coverUrl == null) {
                coverImage.placeholder(R.drawable.default_simple_image_holder_listpage).load(videoUploadInfo.videoPath)
            } else {
                coverImage.placeholder(R.drawable.default_simple_image_holder_listpage).load(videoUploadInfo.coverUrl)
            }

            coverPlayIcon.visibility = View.VISIBLE
        }

        // Reset before the when, so views a previous task revealed on this recycled holder are
        // hidden again.
        progressBar.progress = uploadTask.progress
        viewButton.visibility = View.GONE
        progressErrorView.visibility = View.GONE
        successView.visibility = View.GONE
        itemView?.visibility = View.VISIBLE
        when (uploadTask.status) {

            UgcUploadStatus.WAITING, UgcUploadStatus.UPLOADING, UgcUploadStatus.STOPPED,
            UgcUploadStatus.PUBLISHING -> {
                messageText.text = context.getString(R.string.upload_progress, uploadTask.progress)
                // Clears a listener a FAILED bind may have left, so taps on an in-progress card do
                // nothing.
                itemView.setOnClickListener(null)
            }
            UgcUploadStatus.FAILED -> {
                messageText.setText(R.string.ugc_upload_notification_fail_message)
                // Only FAILED shows the view button. The tap target is the whole item, not the
                // button.
                viewButton.visibility = View.VISIBLE
                progressErrorView.visibility = View.VISIBLE
                itemView.setOnClickListener {
                    // opens the main page on the "Me" tab
                    val intent = Intent(context, MainPageInit.mainPageActivity).apply {
                        putExtra("open_tab_name", "Me")
                    }
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK, or Android rejects the start.
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
            }
            UgcUploadStatus.FINISHED -> {
                messageText.text = context.getString(R.string.upload_progress, uploadTask.progress)
                successView.visibility = View.VISIBLE
                // Cleared here too, so a finished card does not keep the failed-state navigation.
                itemView.setOnClickListener(null)
            }
            // DELETED hides the item but leaves its click listener as it was.
            UgcUploadStatus.DELETED -> itemView?.visibility = View.GONE
            else -> {
            }
        }
    }
}
