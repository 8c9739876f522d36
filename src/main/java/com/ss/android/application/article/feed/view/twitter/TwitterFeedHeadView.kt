/*
 * Shows the author header of a feed cell: the display name, an "@" handle taken from the display
 * tag, and an avatar. The layout is inflated in init, before any lazy view lookup runs. bindData
 * sets each view from the cell's article and then keeps that article in mArticle. A null cell or
 * article leaves the views unchanged.
 */
package com.ss.android.application.article.feed.view.twitter

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ss.android.application.app.opinions.presenter.OpinionDetailPresenter
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.CellRef
import com.ss.android.article.whatshot.R
import com.ss.android.framework.image.load.loadImage
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils

class TwitterFeedHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

  private var mArticle: Article? = null

  private val mAvatarIcon: SSImageView by lazy { findViewById<SSImageView>(R.id.twitter_profile_avatar) }

  private val mProfileName: SSTextView by lazy {
    findViewById<SSTextView>(R.id.twitter_profile_name)
  }

  private val mDisplayTagProfileName: SSTextView by lazy {
    findViewById<SSTextView>(R.id.twitter_at_profile_name)
  }

  init {
    inflateLayout()
  }

  private fun inflateLayout() {
    inflate(context, R.layout.twitter_feed_head_view, this)
  }

  @SuppressLint("SetTextI18n")
  fun bindData(cellRef: CellRef?) {
    cellRef?.article?.let {
      OpinionDetailPresenter.bindAuthor(mProfileName, it)
      val author = it.displayTag?.author
      // A null, empty or whitespace-only author hides the handle rather than showing a bare "@".
      if (author.isNullOrBlank()) {
        ViewUtils.updateVisibility(mDisplayTagProfileName, View.GONE)
      } else {
        mDisplayTagProfileName.text = "@$author"
        ViewUtils.updateVisibility(mDisplayTagProfileName, View.VISIBLE)
      }
      // The vector placeholder is built again on each bind and shows until the avatar loads.
      val placeHolder = VectorDrawableCompat.create(resources, R.drawable.vector_pic_face, null)
      val url = it.mSubscribeItem?.iconUrl
      // The subscribe item's icon URL is used when present. Otherwise the article's own avatar
      // image info is loaded.
      if (url.isNullOrEmpty()) {
        mAvatarIcon
            .setPlaceholderDrawable(placeHolder)
            .loadImage(it.mAuthorAvatar)
      } else {
        mAvatarIcon.setPlaceholderDrawable(placeHolder).loadUrl(url)
      }
      mArticle = it
    }
  }
}
