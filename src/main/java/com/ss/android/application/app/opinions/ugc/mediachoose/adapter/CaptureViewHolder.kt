/*
 * The grid cell that starts a capture instead of showing media. It sizes its cover to the same
 * square as the media cells and picks a camera or dashboard icon from the capture type. Taps go to
 * MediaChooseAdapter.onCaptureClick. There is no bind step; everything is set once, when the
 * holder is created.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose.adapter

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.roundcorner.RoundCornerImageView
import com.ss.android.uilib.utils.ViewUtils

class CaptureViewHolder(
    private val rootView: View,
    private val adapter: MediaChooseAdapter,
    captureType: Int
) : RecyclerView.ViewHolder(rootView) {
    private val context = rootView.context
    private val coverView =
        rootView.findViewById<RoundCornerImageView>(R.id.opinion_media_choose_image_cover)
    private val iconView = rootView.findViewById<SSImageView>(R.id.opinion_media_choose_capture_icon)
    /**
     * Three columns across the screen width minus 16dp. For example, a 1080px screen at 3x density
     * gives (1080 - 48) / 3 = 344px per side; integer division drops any remainder.
     */
    private val imageSize = (ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 16).toInt()) / 3
    private val icon: VectorDrawableCompat?

    init {
        coverView.layoutParams = FrameLayout.LayoutParams(imageSize, imageSize)
        // captureType is the chooser config's media type; 1 gets the camera icon and any other
        // value gets the dashboard icon.
        icon = if (captureType == 1) {
            VectorDrawableCompat.create(
                context.resources, R.drawable.vector_capture_camera_white,
                null
            )
        } else {
            VectorDrawableCompat.create(
                context.resources, R.drawable.vector_dashboard_white,
                null
            )
        }
        iconView.setImageDrawable(icon)
        rootView.setOnClickListener { adapter.onCaptureClick() }
    }

}
