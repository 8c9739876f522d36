/*
 * Binds one picked image in the post list and sends its cover and delete taps back to
 * PostImageAdapter. When it is the only item, the image is sized to screen width minus 32dp, with
 * height from the image's aspect ratio. It shows a placeholder first, grows to that size in a 200
 * ms animation, and then loads the real image. Otherwise it is 148dp tall with width clamped
 * between 100dp and 216dp, and it loads at once. The delayed resize is held so that a rebind of a
 * recycled holder cancels it before showing another item.
 */
package com.ss.android.application.app.opinions.ugc.list

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.mediachooser.album.AlbumHelper
import com.bytedance.mediachooser.utils.PathUtils
import com.ss.android.application.app.opinions.ugc.OpinionUgcUtil
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx

class PostImageViewHolder(root: View, private val adapter: PostImageAdapter) :
    RecyclerView.ViewHolder(root), View.OnClickListener {
    private val context = root.context
    private val imageView = root.findViewById<SSImageView>(R.id.opinion_post_image_cover)
    private val deleteButton = root.findViewById<SSImageView>(R.id.opinion_post_image_delete)

    /**
     * Item from the latest bind; the click handler and the end of the resize animation both read
     * it.
     */
    private var mediaInfo: AlbumHelper.MediaInfo? = null

    /**
     * Resize posted with a delay for a single item; kept so the next bind can remove it.
     */
    private var pendingResize: Runnable? = null

    init {
        imageView.setOnClickListener(this)
        deleteButton.setOnClickListener(this)
    }

    /**
     * Width bounds for the multi-item layout.
     */
    private val minWidth = dpToPx(100, context).toInt()
    private val maxWidth = dpToPx(216, context).toInt()

    fun getImageView() = imageView

    fun bind(mediaInfo: AlbumHelper.MediaInfo, isSingle: Boolean, pendingAnimation: Boolean) {
        this.mediaInfo = mediaInfo
        // Cancels a resize scheduled by an earlier bind so it cannot reshape this holder for the
        // new item.
        pendingResize?.let { imageView.removeCallbacks(it) }
        pendingResize = null

        val imagePath = if (PathUtils.isPathValid(mediaInfo.thumbImagePath)) {
            mediaInfo.thumbImagePath
        } else {
            mediaInfo.showImagePath
        }

        // Dimensions always come from showImagePath, even when the thumbnail is the one displayed.
        val imageSize = OpinionUgcUtil.getImageSize(mediaInfo.showImagePath)
        val imageHeight = imageSize.height
        val imageWidth = imageSize.width

        val borderRadius = dpToPx(6, context).toFloat()

        if (isSingle) {
            val screenWidth = (ViewUtils.getScreenWidth(context) - dpToPx(32, context)).toInt()
            // Integer math multiplies first, e.g. screenWidth 1000 px and a 4000x3000 image give
            // 1000*3000/4000 = 750.
            val finalHeight = if (imageHeight > 0 && imageWidth > 0) {
                (screenWidth * imageHeight / imageWidth)
            } else {
                // maybe this is invalid image size, use a placeholder size
                screenWidth
            }
            imageView.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.venus_default_simple_image_placeholder
                )
            )
            // pendingAnimation is true only for the first bind after setItems left one item; other
            // single binds wait 300 ms before animating.
            if (pendingAnimation) {
                animateImageSize(screenWidth, finalHeight)
            } else {
                val task = Runnable { animateImageSize(screenWidth, finalHeight) }
                pendingResize = task
                imageView.postDelayed(task, 300)
            }
        } else {
            val targetHeight = dpToPx(148, context).toInt()
            val maxHeight = targetHeight
            // E.g. at density 3, 148dp is 444 px: a 3000x4000 portrait gives 444*3000/4000 = 333,
            // inside the bounds, while a 4000x1000 panorama gives 1776 and is clamped to maxWidth.
            var targetWidth = if (imageHeight > 0 && imageWidth > 0) {
                maxHeight * imageWidth / imageHeight
            } else {
                // maybe image size is invalid, use a placeholder size
                minWidth
            }
            targetWidth = when {
                targetWidth < minWidth -> minWidth
                targetWidth > maxWidth -> maxWidth
                else -> targetWidth
            }
            imageView.scaleX = 1F
            imageView.scaleY = 1F
            // A holder last bound as a single item has a fixed itemView size from
            // animateImageSize, and this returns it to wrap content.
            ViewUtils.setSize(itemView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            ViewUtils.setSize(imageView, targetWidth, targetHeight)
            imageView.setSize(targetWidth, targetHeight)
                .setPlaceholder(R.drawable.venus_default_simple_image_placeholder)
                .setAspectRatio(borderRadius)
                .loadUrl(imagePath)
        }
    }

    private fun animateImageSize(finalWidth: Int, finalHeight: Int) {
        // itemView takes the final size first, plus 4dp of width, so the image has room while it
        // grows.
        ViewUtils.setSize(itemView, finalWidth + dpToPx(4, context).toInt(), finalHeight)
        // Starts from the current layout params size; updates call layout() directly, changing
        // bounds each frame without a layout pass, and the params are set only at the end.
        val heightAnimator = ValueAnimator.ofInt(imageView.layoutParams.height, finalHeight)
        val widthAnimator = ValueAnimator.ofInt(imageView.layoutParams.width, finalWidth)
        val animation = AnimatorSet()
        heightAnimator.addUpdateListener { valueAnimator ->
            val size = valueAnimator.animatedValue as Int
            imageView.layout(
                imageView.left, imageView.top, imageView.right,
                imageView.top + size
            )
        }
        widthAnimator.addUpdateListener { valueAnimator ->
            val size = valueAnimator.animatedValue as Int
            imageView.layout(
                imageView.left, imageView.top, imageView.left + size,
                imageView.bottom
            )
        }
        animation.duration = 200
        animation.playTogether(heightAnimator, widthAnimator)
        animation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationCancel(animation: Animator?) {}

            // Only the end callback does work: once the size settles, it sets the params and loads
            // showImagePath of whichever item is bound at that moment.
            override fun onAnimationEnd(animation: Animator) {
                ViewUtils.setSize(imageView, finalWidth, finalHeight)
                imageView.setSize(finalWidth, finalHeight)
                    .setAspectRatio(dpToPx(6, context).toFloat())
                    .setPlaceholder(R.drawable.default_simple_image_holder_listpage)
                    .loadUrl(mediaInfo?.showImagePath)
            }
        })
        animation.start()
    }

    /**
     * Both taps go through the adapter, which updates the list or forwards the preview to the
     * listener.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.opinion_post_image_cover) {
            adapter.previewMedia(mediaInfo)
        } else if (v?.id == R.id.opinion_post_image_delete) {
            adapter.removeItem(mediaInfo)
        }
    }
}
