/*
 * A grid cell for videos. It reuses MediaViewHolder's selection drawing, always shows the duration
 * area, and loads the cover from the video path rather than from a thumbnail.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose.adapter

import android.util.TypedValue
import android.view.View
import com.bytedance.mediachooser.album.AlbumHelper
import com.bytedance.mediachooser.album.AlbumHelper.VideoInfo
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.utils.ViewUtils

class VideoViewHolder(rootView: View, adapter: MediaChooseAdapter) :
    MediaViewHolder(rootView, adapter) {
    init {
        ViewUtils.setVisibility(timeLayout, View.VISIBLE)
    }

    /**
     * An overload, not an override, of the base bind; the adapter checks for VideoViewHolder
     * first, so video cells get this version.
     */
    fun bind(data: VideoInfo, position: Int) {
        updateSelectionState(data, position)
        timeText.text = AlbumHelper.formatDuration(data.duration)
        val radius =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics)
        coverView.resize(imageSize, imageSize).placeholder(R.drawable.venus_default_simple_image_placeholder)
            .roundCorner(radius).load(data.videoPath)
    }
}
