/*
 * Shows one gallery image in a zoomable tile view on a pager page, with pull-down and scale
 * gestures that close the hosting activity. Once the activity is created, it records the screen
 * size, shows the progress bar and loads the image at currentIndex from galleryModels. If there is
 * none, it falls back to the ImageInfo stored in the arguments. When the loader delivers a
 * drawable, the pull-down style and aspect ratio are set from its shape. The fragment then
 * registers itself as the view's callback after a short delay, which routes dismiss and
 * background-alpha changes back here.
 */
package com.ss.android.application.article.detail.newdetail.gallery

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.alvabex.touchtileimageview.PullDownToDismissStyle
import com.alvabex.touchtileimageview.TouchTileImageView
import com.alvabex.touchtileimageview.ImageViewCallback
import com.ss.android.application.app.opinions.imageviewer.ViewerAlphaListener
import com.ss.android.framework.image.GalleryImage
import com.ss.android.article.whatshot.R
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.image.load.applyImageInfo
import com.ss.android.framework.image.loader.ImageLoaderManager
import com.ss.android.framework.imageloader.base.request.ImageRequest
import com.ss.android.framework.imageloader.base.target.DrawableTarget
import com.ss.android.framework.page.BaseFragmentPage
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.image.TargetWrapper

class GalleryImageFragment : BaseFragmentPage(), ImageViewCallback {
    private var currentIndex: Int = 0
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private var closing: Boolean = false
    private lateinit var progressBar: ProgressBar
    private lateinit var imageView: TouchTileImageView
    private var galleryModels: List<GalleryImage>? = null
    /**
     * Only the views are bound here; the image loads in onActivityCreated, after the screen size
     * that isTallImage needs has been read.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.gallery_image_viewer_fragment, container, false)
        progressBar = view.findViewById(R.id.gallery_image_viewer_progress)
        imageView = view.findViewById(R.id.gallery_image_viewer_image)
        imageView.setMultiThreadDecodeEnabled(true)
        imageView.setBounceEdgeEffect(true)
        imageView.setBounceScaleEffect(true)
        imageView.setBounceFlingEffect(true)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The screen size must be read before the load, because isTallImage divides by it; with no
        // activity, both values stay 0.
        updateScreenSize()
        showProgress()
    }

    private fun updateScreenSize() {
        activity?.windowManager?.defaultDisplay?.let {
            val metrics = DisplayMetrics()
            it.getMetrics(metrics)
            screenWidth = metrics.widthPixels
            screenHeight = metrics.heightPixels
        }
    }

    private fun showProgress() {
        progressBar.visibility = View.VISIBLE
        loadCurrentImage()
    }

    /**
     * Only newInstance sets galleryModels, so a recreated fragment reads the arguments instead;
     * nothing loads if neither yields an ImageInfo.
     */
    private fun loadCurrentImage() {
        (galleryModels?.get(currentIndex)?.imageInfo ?: arguments?.getParcelable<ImageInfo>(KEY_IMAGE_INFO))?.let {
            loadImage(it)
        }
    }

    /**
     * The callback is attached 200 ms later while the progress bar hides at once, so gestures
     * reach this fragment only after the delay.
     */
    private fun scheduleCallback() {
        imageView.postDelayed(object : Runnable {
            override fun run() {
                imageView.setCallback(this@GalleryImageFragment)
            }
        }, 200)
        ViewUtils.setVisibility(progressBar, View.GONE)
    }

    private val imageLoadListener = object : DrawableTarget {
        override fun onResult(resource: Drawable, isFromMemoryCache: Boolean, request: ImageRequest?) {
            setupImage(resource)
            imageView.setThumbnailDrawable(resource)
            imageView.setPullDownToDismissStyle(PullDownToDismissStyle.TransitionAndScale)
            imageView.setScaleToDismissEnabled(true)
            scheduleCallback()
        }

        // A status report without a drawable takes the same step, so the progress bar also hides
        // on this path.
        override fun onStatus(isFromMemoryCache: Boolean, request: ImageRequest?) {
            scheduleCallback()
        }
    }

    private fun loadImage(imageInfo: ImageInfo) {
        // While isViewReady is false nothing is requested and the progress bar keeps its current
        // state.
        if (!isViewReady()) {
            return
        }
        ViewUtils.setVisibility(progressBar, View.VISIBLE)
        ImageLoaderManager.with(this).asDrawable().applyImageInfo(imageInfo)
                .listener(TargetWrapper.wrap(imageLoadListener))
                .into(imageView)
    }

    private fun setupImage(drawable: Drawable) {
        if (isTallImage(drawable)) {
            imageView.setPullDownToDismissStyle(PullDownToDismissStyle.Transition)
        } else {
            imageView.setPullDownToDismissStyle(PullDownToDismissStyle.TransitionAndScale)
        }
        // This is width over height, so an image of 1200x800 gives 1.5.
        imageView.setImageAspectRatio(drawable.intrinsicWidth * 1.0f / drawable.intrinsicHeight)
    }

    private fun isTallImage(drawable: Drawable): Boolean {
        // This compares height-to-width ratios. For example, a 1000x3000 image (3.0) on a
        // 1080x1920 screen (about 1.78) is tall. If the screen size was never read, 0/0 gives NaN
        // and the comparison is false.
        return (drawable.intrinsicHeight * 1.0f / drawable.intrinsicWidth) > (screenHeight * 1.0f / screenWidth)
    }

    override fun onDismiss() {
        // A completed dismiss gesture closes the activity through the same path as the back key.
        onBackPressed()
    }

    /**
     * It marks the fragment as closing, drops the exit animation and finishes the activity;
     * returning true reports the press as handled.
     */
    override fun onBackPressed(): Boolean {
        super.onBackPressed()
        closing = true
        activity?.overridePendingTransition(0, 0)
        activity?.finish()
        return true
    }

    /**
     * Taps and the end of an animation need no action here.
     */
    override fun onClick() {
    }

    override fun onAnimationEnd() {
    }

    override fun setBackgroundAlpha(alpha: Float) {
        // Nothing changes when there is no activity or it is finishing.
        val act = activity ?: return
        if (act.isFinishing) {
            return
        }

        // the hosting activity takes precedence
        if (act is ViewerAlphaListener) {
            act.setBackgroundAlpha(alpha)
            return
        }

        // The cast through Any lets the compiler accept a type check on this fragment's own class.
        var listener = (this as Any) as? ViewerAlphaListener
        if (listener == null) {
            // Parent fragments are walked from the nearest outward, and the first one that
            // implements the listener receives the alpha.
            var ancestor = parentFragment
            while (ancestor != null) {
                if (ancestor is ViewerAlphaListener) {
                    listener = ancestor
                    break
                }

                ancestor = ancestor.parentFragment
            }
        }

        if (listener == null) {
            listener = activity as? ViewerAlphaListener
        }
        listener?.setBackgroundAlpha(alpha)
    }

    private fun isViewReady(): Boolean {
        if (isAdded.not()) {
            return false
        }
        return context != null && activity != null
    }

    companion object {
        private const val KEY_IMAGE_INFO = "image_info"

        /**
         * These fields are set directly. The page's image also goes into the arguments, so a
         * fragment that the system recreates, with the fields at their defaults, still loads it.
         */
        fun newInstance(index: Int, galleryModelList: List<GalleryImage>): GalleryImageFragment {
            val fragment = GalleryImageFragment()
            fragment.currentIndex = index
            fragment.galleryModels = galleryModelList
            // galleryModelList[index] throws IndexOutOfBoundsException when index is outside the
            // list.
            fragment.arguments = Bundle().apply { putParcelable(KEY_IMAGE_INFO, galleryModelList[index].imageInfo) }
            return fragment
        }
    }
}
