/*
 * Frames a single center-cropped SSImageView that fills the layout, and loads images into it
 * through its placeholder/load chain. loadVideoCover prefers a non-empty video URL, drawn with 2dp
 * rounded corners, over the cover URI. Every load and showPlaceholder use the same
 * default_simple_image_holder_listpage drawable.
 */
package com.ss.android.ugc.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorFilter
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.utils.dpToPx
import kotlinx.coroutines.Job

class MCImageView : FrameLayout {
    private var job: Job? = null
    /**
     * Assigned in initView, which both constructors call; a new constructor that skips initView
     * would make every method fail with UninitializedPropertyAccessException.
     */
    private lateinit var imageView: SSImageView

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        imageView = SSImageView(context)
        imageView.apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        // MATCH_PARENT in both directions makes the child always cover the frame, so CENTER_CROP
        // crops to the frame's bounds.
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(imageView, lp)
    }

    fun loadImage(uri: Uri) {
        imageView.placeholder(R.drawable.default_simple_image_holder_listpage).load(uri)
    }

    /**
     * Cancels any pending job and drops the reference once the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        job?.cancel()
        job = null
    }

    fun loadVideoCover(coverUri: Uri?, videoUrl: String, width: Int, height: Int) {
        // An empty videoUrl falls back to coverUri, which may be null and gets no corner rounding;
        // otherwise coverUri is ignored.
        if (!TextUtils.isEmpty(videoUrl)) {
            imageView
                    .roundCorner(2.dpToPx(context))
                    .placeholder(R.drawable.default_simple_image_holder_listpage)
                    .load(videoUrl)
        } else {
            imageView
                    .placeholder(R.drawable.default_simple_image_holder_listpage)
                    .load(coverUri)
        }
    }

    fun showPlaceholder() {
        // Sets the drawable directly, bypassing the load chain and its corner rounding.
        imageView.setImageResource(R.drawable.default_simple_image_holder_listpage)
    }

    fun setColorFilter(filter: ColorFilter?) {
        imageView.colorFilter = filter
    }

    private fun setImageBitmap(bitmap: Bitmap) {
        imageView.setImageBitmap(bitmap)
    }
}
