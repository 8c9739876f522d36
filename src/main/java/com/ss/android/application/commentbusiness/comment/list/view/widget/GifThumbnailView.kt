/*
 * Image view that sizes itself from the dimensions of a GIF. With no image set, or no height
 * offered by the parent, it measures to zero and hides itself. Otherwise it is imageHeight tall
 * and scaled in width by the same factor, capped at imageMaxWidth.
 */
package com.ss.android.application.commentbusiness.comment.list.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.ss.android.giphy.model.ImageInfo2
import com.ss.android.uilib.roundcorner.RoundCornerImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx

class GifThumbnailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RoundCornerImageView(context, attrs, defStyleAttr) {
    private var gifImage: ImageInfo2? = null
    private val borderWidth = dpToPx(2, context).toInt()
    private val defaultWidth = dpToPx(120, context).toInt()

    var imageMaxWidth: Float = ViewUtils.dp2px(context, 200f).toFloat()
    var imageHeight: Float = ViewUtils.dp2px(context, 73f).toFloat()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // A height spec of size 0, such as an unspecified spec with no size, is treated like a
        // missing image.
        if (gifImage == null || heightSize <= 0) {
            setMeasuredDimension(0, 0)
            visibility = View.GONE
        } else {
            // Scale the image to the fixed height, keeping its aspect ratio and capping the width
            val minSide: Int = if (gifImage!!.height != 0) gifImage!!.height else defaultWidth
            // At density 1, with imageHeight 73 and a cap of 200, a 300×100 GIF gives scale 0.73
            // and width 219. That width is capped, so the view measures 200×73. A GIF with height
            // 0 is divided by defaultWidth instead.
            val scale = imageHeight / minSide
            var thumbnailWidth = (gifImage!!.width * scale).toInt()
            if (thumbnailWidth > imageMaxWidth) {
                thumbnailWidth = imageMaxWidth.toInt()
            }
            setMeasuredDimension(thumbnailWidth, imageHeight.toInt())
        }
    }
}
