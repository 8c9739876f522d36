/*
 * Shows upload progress over a video cover. The constructor inflates the progress layout into this
 * frame and sets its background. findViewCached stores child lookups by id in a map that it
 * creates on first use.
 */
package com.ss.android.buzz.feed.component.mediacover.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.ss.android.article.whatshot.R

/**
 * 用于视频封面图上的上传进度展示
 */
class UploadProgressView : FrameLayout {
  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    initView()
  }

  private var viewCache: HashMap<Int, View?>? = null

  private fun initView() {
    FrameLayout.inflate(context, R.layout.buzz_upload_process_layout, this)
    setBackgroundResource(R.color.black_50)
  }

  private fun setProgressBarDrawable(drawableId: Int) {
    (findViewCached(R.id.pgc_upload_progressbar) as ProgressBar).progressDrawable = ContextCompat.getDrawable(
      (findViewCached(R.id.pgc_upload_progressbar) as ProgressBar).context, drawableId
    )
  }

  fun findViewCached(resId: Int): View? {
    @Suppress("NAME_SHADOWING")
    var viewCache = viewCache
    if (viewCache == null) {
      viewCache = HashMap()
      this.viewCache = viewCache
    }
    var view = viewCache[resId]
    // A lookup that returned null is stored but still counts as a miss, so an absent id is
    // searched again on every call.
    if (view == null) {
      view = findViewById<View?>(resId)
      viewCache[resId] = view
    }
    return view
  }
}
