/*
 * Shows one image of a gallery in a zoomable TouchTileImageView, loading a small thumbnail first
 * and then the full-size original at the same position. newInstance sorts the given thumbnails and
 * origins into ImageViewerModel lists by element type, and the model's type decides whether
 * ImageInfo or path loading is used. The thumbnail listener styles the view, may animate in from
 * the rect given by the static sharedCallback, and then starts the original load. A main-looper
 * handler registers this fragment as the view's callback, either 1500 ms after creation or 200 ms
 * after the thumbnail result. Back, click and dismiss all share one exit path that finishes the
 * activity.
 */
package com.ss.android.application.app.opinions.imageviewer

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.alvabex.touchtileimageview.ImageRectProvider
import com.alvabex.touchtileimageview.ImageViewCallback
import com.alvabex.touchtileimageview.PullDownToDismissStyle
import com.alvabex.touchtileimageview.TouchTileImageView
import com.alvabex.touchtileimageview.config.BasicTransformer
import com.alvabex.touchtileimageview.config.ExtendedTransformer
import com.alvabex.touchtileimageview.mapper.DefaultRectMapper
import com.ss.android.application.app.opinions.imageviewer.OpinionImageViewerFragment.ImageViewerModel.ModelType
import com.ss.android.article.whatshot.R
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.image.load.applyImageInfo
import com.ss.android.framework.image.loader.ImageLoaderManager
import com.ss.android.framework.imageloader.base.target.DrawableTarget
import com.ss.android.framework.imageloader.base.request.ImageRequest
import com.ss.android.framework.page.BaseFragmentPage
import com.ss.android.framework.statistic.ErrorReporter
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.image.TargetWrapper

class OpinionImageViewerFragment : BaseFragmentPage(), ImageViewCallback {
  companion object {
    /**
     * Static, so every instance shares it. Set it before the fragment loads so the enter and exit
     * animations can get the image and clip rects for position. When it is null, the exit path
     * finishes the activity at once.
     */
    @JvmField
    var sharedCallback: ImageRectProvider? = null

    fun setSharedCallback(callback: ImageRectProvider?) {
        sharedCallback = callback
    }

    /**
     * Each element must be an ImageInfo or a String. Any other type is reported to ErrorReporter
     * and not added, so the later elements move down one index.
     */
    fun newInstance(position: Int, animateEnter: Boolean, thumbnails: List<Any>,
                    origins: List<Any>): OpinionImageViewerFragment {
      return OpinionImageViewerFragment().apply {
        this.position = position
        this.animateEnter = animateEnter

        thumbnails.map {
          when (it) {
            is ImageInfo -> {
              // The list is created through the property setter, which also sets modelType. Later
              // add calls leave the type alone, so if both kinds appear, the type follows
              // whichever list was created last.
              if (model.imageInfoThumbnails == null) {
                model.imageInfoThumbnails = mutableListOf()
              }
              model.imageInfoThumbnails?.add(it)
            }
            is String -> {
              if (model.pathThumbnails == null) {
                model.pathThumbnails = mutableListOf()
              }
              model.pathThumbnails?.add(it)
            }
            else -> {
              ErrorReporter.logException(RuntimeException("UnSupported Model Type!"))
            }
          }
        }
        origins.map {
          when (it) {
            is ImageInfo -> {
              if (model.imageInfoOrigins == null) {
                model.imageInfoOrigins = mutableListOf()
              }
              model.imageInfoOrigins?.add(it)
            }
            is String -> {
              if (model.pathOrigins == null) {
                model.pathOrigins = mutableListOf()
              }
              model.pathOrigins?.add(it)
            }
            else -> {
              ErrorReporter.logException(RuntimeException("UnSupported Model Type!"))
            }
          }
        }
      }
    }
  }

  private var position: Int = 0
  private var screenWidth = 0
  private var screenHeight = 0
  private var exiting = false
  private var animateEnter = false
  private lateinit var progressBar: ProgressBar
  private lateinit var imageView: TouchTileImageView
  private var thumbnailDrawable: Drawable? = null
  private var viewCache: HashMap<Any, Any>? = null
  /* A Model object to keep image info or local image path. */
  private var model = ImageViewerModel()

  /**
   * Both onResult and onStatus end in onThumbnailLoaded, so the original load starts whichever of
   * the two fires.
   */
  private val thumbnailListener = object : DrawableTarget {
    override fun onResult(resource: Drawable, stale: Boolean, request: ImageRequest?) {
      applyDrawableStyle(resource)
      thumbnailDrawable = resource
      imageView.setThumbnailDrawable(resource)
      // Clearing the flag means the enter animation runs at most once, even if onResult fires
      // again.
      if (animateEnter) {
        animateEnter = false
        imageView.animateToRect(sharedCallback?.getImageRect(position),
            sharedCallback?.getClipRect(position), false, DefaultRectMapper.instance)
      }
      // This replaces the style that applyDrawableStyle just chose. After a thumbnail result, even
      // tall images use TransitionAndScale until the original's result applies the style again.
      imageView.setPullDownToDismissStyle(PullDownToDismissStyle.TransitionAndScale)
      imageView.setScaleToDismissEnabled(true)

      onThumbnailLoaded()
    }

    override fun onStatus(stale: Boolean, request: ImageRequest?) {
      onThumbnailLoaded()
    }
  }

  private val originListener = object : DrawableTarget {
    override fun onResult(resource: Drawable, stale: Boolean, request: ImageRequest?) {
      applyDrawableStyle(resource)
      imageView.setThumbnailDrawable(resource)
      // The earlier thumbnail is handed to the view as an extra drawable and then the reference is
      // cleared. A later result finds it null and adds nothing.
      thumbnailDrawable?.let {
        imageView.addDrawable(it)
      }
      thumbnailDrawable = null
      ViewUtils.setViewVisibility(progressBar, View.GONE)
    }

    override fun onStatus(stale: Boolean, request: ImageRequest?) {
      ViewUtils.setViewVisibility(progressBar, View.GONE)
    }
  }

  /**
   * Message code 1 only calls setCallback on the image view. It is sent with a delay from
   * onActivityCreated and onThumbnailLoaded, and it is removed in onDestroyView.
   */
  private val handler = Handler(Looper.getMainLooper(), Handler.Callback {
    when (it?.what) {
      1 -> {
        imageView.setCallback(this)
        true
      }
      else -> false
    }
  })

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.opinion_image_viewer_fragment, container, false).also {
      progressBar = it.findViewById<ProgressBar>(R.id.progress)!!
      imageView = it.findViewById<TouchTileImageView>(R.id.image_view)!!.apply {
        setMultiThreadDecodeEnabled(true)

        setBounceEdgeEffect(true)
        setBounceScaleEffect(true)
        setBounceFlingEffect(true)
      }
    }
  }

  /**
   * measureScreen must run before loadImage, because applyDrawableStyle compares against
   * screenWidth and screenHeight. The 1500 ms message registers the callback even if no thumbnail
   * listener fires.
   */
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    measureScreen()
    loadImage()
    handler.sendEmptyMessageDelayed(1, 1500L)
  }

  /**
   * Both sizes stay at 0 when the activity, window manager or display is missing.
   */
  private fun measureScreen() {
    activity?.let {
      it.windowManager?.let { windowManager ->
        windowManager.defaultDisplay?.let { display ->
          val displayMetrics = DisplayMetrics()
          display.getMetrics(displayMetrics)
          screenWidth = displayMetrics.widthPixels
          screenHeight = displayMetrics.heightPixels
        }
      }
    }
  }

  private fun loadImage() {
    loadThumbnail()
  }

  /**
   * position must be a valid index into the chosen list, or get throws. A null list skips the load
   * without any report.
   */
  private fun loadThumbnail() {
    when (model.modelType) {
      ModelType.IMAGE_INFO -> {
        model.imageInfoThumbnails?.get(position)?.let {
          loadImageInfo(it, thumbnailListener)
        }
      }
      ModelType.LOCAL_IMAGE_PATH -> {
        model.pathThumbnails?.get(position)?.let {
          loadImagePath(it, thumbnailListener)
        }
      }
      ModelType.NONE -> {
        ErrorReporter.logException(RuntimeException("Unexpected Model Type!"))
      }
    }
  }

  /**
   * Does nothing while the fragment is detached. The progress bar stays visible until one of the
   * listeners hides it.
   */
  private fun loadImageInfo(imageInfo: ImageInfo, target: DrawableTarget) {
    if (!isReady()) {
      return
    }
    ViewUtils.setViewVisibility(progressBar, View.VISIBLE)
    ImageLoaderManager.with(this).asDrawable().applyImageInfo(imageInfo)
        .listener(TargetWrapper.wrap(target)).into(imageView)
  }

  private fun loadImagePath(path: String, target: DrawableTarget) {
    if (!isReady()) {
      return
    }
    ViewUtils.setViewVisibility(progressBar, View.VISIBLE)
    ImageLoaderManager.with(this).asDrawable().load(path)
        .listener(TargetWrapper.wrap(target)).into(imageView)
  }

  private fun loadOriginImageInfo(imageInfo: ImageInfo, target: DrawableTarget) {
    if (!isReady()) {
      return
    }
    ViewUtils.setViewVisibility(progressBar, View.VISIBLE)
    // Both override dimensions take the value from MaxTextureSize.getMaxTextureSize(), while the
    // thumbnail loads pass no size.
    ImageLoaderManager.with(this).asDrawable().override(
        MaxTextureSize.getMaxTextureSize(),
        MaxTextureSize.getMaxTextureSize()
    ).applyImageInfo(imageInfo).listener(TargetWrapper.wrap(target)).into(imageView)
  }

  private fun loadOriginImagePath(path: String, target: DrawableTarget) {
    if (!isReady()) {
      return
    }
    ViewUtils.setViewVisibility(progressBar, View.VISIBLE)
    ImageLoaderManager.with(this).asDrawable().override(
        MaxTextureSize.getMaxTextureSize(),
        MaxTextureSize.getMaxTextureSize()
    ).load(path).listener(TargetWrapper.wrap(target)).into(imageView)
  }

  /**
   * Any pending message 1 is replaced, so the callback is registered 200 ms from now instead of at
   * the 1500 ms fallback.
   */
  private fun onThumbnailLoaded() {
    ViewUtils.setViewVisibility(progressBar, View.GONE)
    handler.removeMessages(1)
    handler.sendEmptyMessageDelayed(1, 200L)
    loadOriginal()
  }

  /**
   * Tall images get the Transition style and ExtendedTransformer, and the others get
   * TransitionAndScale and BasicTransformer. The aspect ratio is width over height, so a 1000x3000
   * drawable gives about 0.333.
   */
  private fun applyDrawableStyle(drawable: Drawable) {
    if (isTallImage(drawable)) {
      imageView.setPullDownToDismissStyle(PullDownToDismissStyle.Transition)
      imageView.setConfiguration(ExtendedTransformer())
    } else {
      imageView.setPullDownToDismissStyle(PullDownToDismissStyle.TransitionAndScale)
      imageView.setConfiguration(BasicTransformer())
    }
    imageView.setImageAspectRatio(drawable.intrinsicWidth * 1.0f / drawable.intrinsicHeight)
  }

  private fun loadOriginal() {
    when (model.modelType) {
      ModelType.IMAGE_INFO -> {
        model.imageInfoOrigins?.get(position)?.let {
          loadOriginImageInfo(it, originListener)
        }
      }
      ModelType.LOCAL_IMAGE_PATH -> {
        model.pathOrigins?.get(position)?.let {
          loadOriginImagePath(it, originListener)
        }
      }
      ModelType.NONE -> {
        ViewUtils.setViewVisibility(progressBar, View.GONE)
        ErrorReporter.logException(RuntimeException("Unexpected Model Type!"))
      }
    }
  }

  /**
   * Compares the image's height-to-width ratio with the screen's. On a 1080x1920 screen the
   * threshold is about 1.78, so a 1000x3000 image (3.0) is tall and a 1000x1500 image (1.5) is
   * not. If screenWidth is 0, the threshold is infinite or NaN and the result is false.
   */
  private fun isTallImage(drawable: Drawable): Boolean {
    return drawable.intrinsicHeight * 1.0f / drawable.intrinsicWidth > screenHeight * 1.0f / screenWidth
  }

  /**
   * When sharedCallback is set, the view animates back to its rect for position and the activity
   * finishes in the completion Runnable. Otherwise the activity finishes at once. Both paths pass
   * 0, 0 to overridePendingTransition, and the method always returns true to consume the back
   * press.
   */
  override fun onBackPressed(): Boolean {
    exiting = true
    sharedCallback?.let {
      imageView.animateToRectWithCallback(it.getImageRect(position),
          it.getClipRect(position), false,
          DefaultRectMapper.instance, Runnable {
        activity?.finish()
        activity?.overridePendingTransition(0, 0)
      })
    } ?: let {
      activity?.finish()
      activity?.overridePendingTransition(0, 0)
    }
    return true
  }

  /**
   * Clicks and, below, dismiss gestures reuse the back path.
   */
  override fun onClick() {
    onBackPressed()
  }

  /**
   * Does nothing once the activity is finishing. The listener is looked for in the activity, then
   * this fragment, then each parent fragment upward. When the chain runs out the activity is tried
   * again, so the result is null if nothing implements ViewerAlphaListener.
   */
  override fun setBackgroundAlpha(alpha: Float) {
    activity?.let {
      if (it.isFinishing) {
        return
      }
      val alphaListener = if (it is ViewerAlphaListener) {
        it
      } else if ((this as Any) is ViewerAlphaListener) {
        (this as Any) as ViewerAlphaListener
      } else {
        val parent = parentFragment
        var target: Any? = parent
        while (true) {
          if (target == null) {
            target = activity
            break
          } else if (target is ViewerAlphaListener) {
            break
          } else {
            target = (target as? Fragment)?.parentFragment
          }
        }
        target as? ViewerAlphaListener
      }
      alphaListener?.setBackgroundAlpha(alpha)
    }
  }

  override fun onDismiss() {
    onBackPressed()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Dropping a pending message 1 keeps setCallback from running after the view is destroyed.
    handler.removeMessages(1)
    clearCache()
  }

  /**
   * Every load method checks this first and returns without loading while the fragment is
   * detached.
   */
  private fun isReady(): Boolean {
    return isAdded && context != null && activity != null
  }


  override fun onAnimationEnd() {
  }

  fun clearCache() {
    viewCache?.clear()
  }

  /**
   * Holds either ImageInfo lists or local path lists for thumbnails and originals. modelType
   * records which kind is held and is changed only by the four list setters.
   */
  class ImageViewerModel {
    enum class ModelType(val value: String) {
      NONE("none"), IMAGE_INFO("imageInfo"), LOCAL_IMAGE_PATH("local_image_path")
    }

    var modelType: ModelType = ModelType.NONE
      private set

    var imageInfoThumbnails: MutableList<ImageInfo>? = null
      set(value) {
        field = value
        modelType = ModelType.IMAGE_INFO
      }

    var imageInfoOrigins: MutableList<ImageInfo>? = null
      set(value) {
        field = value
        modelType = ModelType.IMAGE_INFO
      }

    var pathThumbnails: MutableList<String>? = null
      set(value) {
        field = value
        modelType = ModelType.LOCAL_IMAGE_PATH
      }

    var pathOrigins: MutableList<String>? = null
      set(value) {
        field = value
        modelType = ModelType.LOCAL_IMAGE_PATH
      }
  }
}
