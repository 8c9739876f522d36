/*
 * Renders the video body of a feed cell: a rich-text title, a cover image sized to fit the cell
 * width, and an optional duration badge. The constructor inflates the layout first, so the lazy
 * view lookups only run once their children exist. bindData drives everything from the cell's
 * article. bindVideoImage picks one image, derives its height from the image's aspect ratio and
 * reloads only when the image info changes.
 */
package com.ss.android.application.article.feed.view.twitter

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.detail.newdetail.comment.CommentArgsFactory
import com.ss.android.application.article.feed.holder.resources.VenusResourceIds
import com.ss.android.application.article.feed.view.RadiusHelper
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView
import com.ss.android.article.whatshot.R
import com.ss.android.application.article.feed.format.DurationFormatter
import com.ss.android.framework.image.ImageInfo
import com.ss.android.framework.image.load.loadImage
import com.ss.android.framework.imageloader.base.request.CornerRadii
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class TwitterBodyVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AbsTwitterBodyView(context, attrs, defStyleAttr) {

  /**
   * The lookup runs on first use, after init has inflated the layout; the other lazy view fields
   * work the same way.
   */
  private val mTwitterTitle: OpinionAutoCollapseTextView by lazy {
    findViewById<OpinionAutoCollapseTextView>(R.id.twitter_title)
  }

  private val mTwitterVideoDurationText: SSTextView by lazy {
    findViewById<SSTextView>(R.id.twitter_body_video_duration)
  }

  private val mTwitterVideoImage: SSImageView by lazy {
    findViewById<SSImageView>(R.id.twitter_body_large_image)
  }

  private val mScreenWidth: Int by lazy { ViewUtils.getScreenWidth(context) }
  private val mScreenHeight: Int by lazy { ViewUtils.getScreenHeight(context) }
  /**
   * Padding taken off both sides of the screen width to get the image width.
   */
  private val mCellPadding: Int by lazy {
    context.resources.getDimensionPixelSize(R.dimen.venus_cell_horizon_padding)
  }

  init {
    inflateLayout()
  }

  private fun inflateLayout() {
    inflate(context, R.layout.twitter_body_video_view, this)
  }

  @SuppressLint("SetTextI18n")
  fun bindData(cellRef: CellRef?) {
    // A null cell or article returns early, so every view keeps whatever was bound to it before.
    cellRef?.article?.let {
      OpinionDetailPresenter.bindTitle(mTwitterTitle,
          CommentArgsFactory.applyRichSpan(CommentArgsFactory.getCommentText(it), (it.mRichSpan)?.links),
          false, true)
      bindVideoImage(it)
      // A missing display tag or duration counts as zero, which hides the badge.
      val duration = it.displayTag?.fakeVideoDuration ?: 0
      if (duration > 0) {
        ViewUtils.setVisibility(mTwitterVideoDurationText, View.VISIBLE)
        ViewUtils.setText(mTwitterVideoDurationText, DurationFormatter.formatDuration(duration))
      } else {
        ViewUtils.setVisibility(mTwitterVideoDurationText, View.GONE)
      }
    }
  }

  private fun bindVideoImage(article: Article) {
    val radii = RadiusHelper.createRadii(6, context)
    val largeImageInfo = pickImageInfo(article)
    // The image width is the screen width minus the padding on both sides, so a 1080 screen with
    // 32 padding gives 1016. The height is capped at the screen height.
    val expectedHeight = computeImageHeight(largeImageInfo, mScreenWidth - mCellPadding * 2, mScreenHeight)
    // The tag holds the last bound image info. Rebinding an equal one skips both the reload and
    // the resize.
    if (mTwitterVideoImage.getTag(R.id.tag_image_info) != largeImageInfo) {
      mTwitterVideoImage.setTag(R.id.tag_image_info, largeImageInfo)
      mTwitterVideoImage
          .setPlaceholder(VenusResourceIds.getTestColor())
          .setResizeOption(CornerRadii().setRadii(radii))
          .loadImage(largeImageInfo)
      ViewUtils.setLayoutSize(mTwitterVideoImage, -3, expectedHeight)
    }
  }

  // First non-null image of the list, then the large image, then the middle image.
  private fun pickImageInfo(article: Article?): ImageInfo? {
    return article?.mImageInfoList?.firstOrNull { it != null } ?: article?.mLargeImage
    ?: article?.mMiddleImage
  }


  /**
   * Scales width by the image's aspect ratio with integer division, then caps the result at
   * maxHeight. For example, width 1000 and a 1280x720 image give 1000*720/1280 = 562. A null info,
   * a zero width or missing image dimensions give 0.
   */
  private fun computeImageHeight(info: ImageInfo?, width: Int, maxHeight: Int): Int {
    return if (info != null && width > 0) {
      val height = if (info.mHeight > 0 && info.mWidth > 0) {
        width * info.mHeight / info.mWidth
      } else {
        0
      }
      if (height > maxHeight) maxHeight else height
    } else {
      0
    }
  }
}
