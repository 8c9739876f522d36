/*
 * Shows one comment image scaled to fit the space its parent offers, keeping its aspect ratio.
 * setImage stores the image and styles the view as a tinted, colored box while it loads. On
 * success it switches to the plain picture; on failure it shows a centered icon with padding. A
 * click opens the image in a large dialog. onMeasure reads the stored image, so that image decides
 * the view's size.
 */
package com.ss.android.application.commentbusiness

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity
import com.ss.android.application.app.image.loadBzImage
import com.ss.android.application.article.largeimage.LargeImageDialog
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.BzImage
import com.ss.android.framework.imageloader.base.target.DrawableTarget
import com.ss.android.framework.imageloader.base.target.LoadListener
import com.ss.android.framework.imageloader.base.request.ImageRequest
import com.ss.android.uilib.roundcorner.RoundCornerImageView
import com.ss.android.utils.dpToPx

class CommentImageView : RoundCornerImageView {
    private var image: BzImage? = null

    /**
     * Two dp in pixels, computed once and used only around the failure icon.
     */
    private val padding = 2.dpToPx(context).toInt()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    @SuppressWarnings("ResourceType")
    fun setImage(image: BzImage?) {
        // The image is stored before the activity checks, so onMeasure still sizes the view from
        // it when loading is skipped.
        this.image = image
        if ((context as? Activity)?.isFinishing == true) {
            return
        }

        // isDestroyed exists on Activity only from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            (context as? Activity)?.apply {
                if (isDestroyed) return

            }
        }
        if (image != null && context != null) {
            visibility = VISIBLE
            scaleType = ImageView.ScaleType.FIT_CENTER
            setPadding(0, 0, 0, 0)
            ImageViewCompat.setImageTintList(
                this,
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.c4))
            )
            setBackgroundResource(R.color.c3)
            setDrawableCallback(object : LoadListener<Drawable>(), DrawableTarget {
                    override fun onResourceReady(resource: Drawable, isFirstResource: Boolean, request: ImageRequest?) {
                        // Clearing the background and tint leaves only the loaded picture visible.
                        ViewCompat.setBackground(this@CommentImageView, null)
                        ImageViewCompat.setImageTintList(this@CommentImageView, null)
                    }

                    override fun onLoadFailed(isFirstResource: Boolean, request: ImageRequest?) {
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        setImageResource(R.drawable.vector_album_fail)
                        setPadding(padding, padding, padding, padding)
                    }
                })
                .setPlaceholder(R.drawable.default_simple_image_holder_listpage).loadBzImage(image)
            // Show the large image in a dialog on click
            setOnClickListener {
                (context as? FragmentActivity)?.let {
                    LargeImageDialog().showImage(it.supportFragmentManager, image, this)
                }
            }
        } else {
            // A null image hides the view and drops the old picture and click handler, so nothing
            // from an earlier image remains.
            visibility = GONE
            setImageDrawable(null)
            setOnClickListener(null)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val img = image
        // Without a stored image of positive width and height, the view takes no space.
        if (img == null || img.width <= 0 || img.height <= 0) {
            setMeasuredDimension(0, 0)
            return
        }
        val desireW = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val desireH = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // An unspecified mode or a zero size gives no bound to fit into, so the view collapses to
        // 0x0. EXACTLY and AT_MOST are both treated as upper bounds.
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED || desireW <= 0
            || desireH <= 0
        ) {
            setMeasuredDimension(0, 0)
            return
        }
        val ratioW = desireW / img.width
        val ratioH = desireH / img.height
        // The smaller ratio makes the image fit both bounds. For a 300x200 space and a 600x200
        // image, ratioW is 0.5 and ratioH is 1.0, so the view measures 300x100.
        val finalRatio = if (ratioW > ratioH) ratioH else ratioW
        val finalW = (img.width * finalRatio).toInt()
        val finalH = (img.height * finalRatio).toInt()
        setMeasuredDimension(finalW, finalH)
    }
}
