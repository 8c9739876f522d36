/*
 * One image cell of the media grid, and the base class for the video cell. bind records the entry
 * and its adapter position, then draws its selection state: a numbered badge over a shade when
 * selected, a blocking shade with clicks turned off when maxCountStatus is enabled, or no overlay
 * otherwise. A tap flips isSelect on the bound entry, hides the badge at once if the entry is now
 * unselected, and passes the entry to the adapter. The badge for a newly selected entry appears
 * only at a later bind.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose.adapter

import android.content.Context
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.mediachooser.album.AlbumHelper.MediaInfo
import com.bytedance.mediachooser.utils.PathUtils
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import java.io.File

open class MediaViewHolder(
    private val rootView: View,
    private val adapter: MediaChooseAdapter
) : RecyclerView.ViewHolder(rootView) {
    protected val context: Context = rootView.context
    protected val coverView = rootView.findViewById<SSImageView>(R.id.opinion_media_choose_image_cover)
    private val circleBackground = rootView.findViewById<View>(R.id.media_choose_circle_bg)
    private val shadeView = rootView.findViewById<SSImageView>(R.id.opinion_media_choose_image_shade)
    /**
     * Same three-column square as the capture cell, so all cells in a row line up.
     */
    protected val imageSize = (ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 16).toInt()) / 3
    private val selectView = rootView.findViewById<SSTextView>(R.id.opinion_media_choose_select_text)
    protected val timeLayout: View = rootView.findViewById(R.id.opinion_media_choose_video_time_layout)
    protected val timeText: TextView = rootView.findViewById(R.id.opinion_media_choose_video_time_txt)

    /**
     * Null until the first bind; the click listener passes it on as is, and the adapter ignores
     * null.
     */
    private var mediaInfo: MediaInfo? = null

    init {
        coverView.layoutParams = FrameLayout.LayoutParams(imageSize, imageSize)
        shadeView.layoutParams = FrameLayout.LayoutParams(imageSize, imageSize)
        // isSelect is flipped before the adapter is told, so the callback sees the new value.
        rootView.setOnClickListener {
            mediaInfo?.run {
                isSelect = !isSelect
                // Only the deselect case changes views here; the badge for a selected entry is
                // drawn by updateSelectionState at the next bind.
                if (!isSelect) {
                    ViewUtils.setVisibility(selectView, View.GONE)
                    ViewUtils.setVisibility(circleBackground, View.GONE)
                    ViewUtils.setVisibility(shadeView, View.GONE)
                }
            }
            adapter.onMediaClick(mediaInfo)
        }
    }

    fun bind(data: MediaInfo, position: Int) {
        updateSelectionState(data, position)
        loadImage(data)
    }

    private fun loadImage(data: MediaInfo) {
        val showImageDrawable = Uri.fromFile(File(data.showImagePath))
        // thumbImagePath is tried first; showImagePath is the fallback when PathUtils rejects the
        // thumbnail path.
        val thumbImageDrawable =
            if (PathUtils.isPathValid(data.thumbImagePath)) Uri.fromFile(File(data.thumbImagePath)) else showImageDrawable
        // 4dp converted to pixels for the screen density, for example 12px at 3x.
        val radius =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics)
        coverView.resize(imageSize, imageSize).placeholder(R.drawable.venus_default_simple_image_placeholder)
            .roundCorner(radius).load(thumbImageDrawable)
    }

    /**
     * Protected so VideoViewHolder can reuse it with its own image loading. It also writes the
     * position back into the entry; refreshItems later passes that position to notifyItemChanged.
     */
    protected fun updateSelectionState(data: MediaInfo, position: Int) {
        mediaInfo = data
        data.position = position
        if (data.isSelect) {
            // Selected cells stay clickable so they can be deselected.
            rootView.isClickable = true
            ViewUtils.setVisibility(
                selectView,
                View.VISIBLE
            )
            ViewUtils.setVisibility(
                circleBackground,
                View.VISIBLE
            )
            ViewUtils.setVisibility(shadeView, View.VISIBLE)
            shadeView.setImageDrawable(context.resources.getDrawable(R.drawable.opinion_media_choose_shade))
            // The entry's selectedPos is shown as is in the badge.
            selectView.text = data.selectedPos.toString()
        } else {
            // An unselected cell with maxCountStatus enabled gets the blocking shade and stops
            // taking clicks, so its listener cannot run.
            if (data.maxCountStatus.enabled) {
                ViewUtils.setVisibility(shadeView, View.VISIBLE)
                shadeView.setImageDrawable(context.resources.getDrawable(R.drawable.opinion_media_choose_unclick_shade))
                rootView.isClickable = false
            } else {
                ViewUtils.setVisibility(shadeView, View.GONE)
                rootView.isClickable = true
            }
            ViewUtils.setVisibility(selectView, View.GONE)
            ViewUtils.setVisibility(circleBackground, View.GONE)
        }
    }
}
