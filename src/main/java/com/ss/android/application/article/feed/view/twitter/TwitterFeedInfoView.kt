/*
 * Shows a feed cell's publish time and a pop icon, and passes the icon's clicks to a
 * PopIconClickHandler. bindTime and bindViewHolder are separate calls. A click acts on the holder
 * and position from the latest bindViewHolder call.
 */
package com.ss.android.application.article.feed.view.twitter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.application.app.opinions.presenter.PopIconClickHandler
import com.ss.android.application.article.article.CellRef
import com.ss.android.application.article.feed.ArticleFeedHolder
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.TimeFormatter
import com.ss.android.utils.dpToPx

class TwitterFeedInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr),
    View.OnClickListener {

  private val mPopIcon: SSImageView by lazy { findViewById<SSImageView>(R.id.twitter_pop_icon) }

  private val mTwitterPublishTime: SSTextView by lazy {
    findViewById<SSTextView>(R.id.twitter_publish_time)
  }

  private var mActionHandler = PopIconClickHandler()

  init {
    inflateLayout()
  }

  private fun inflateLayout() {
    inflate(context, R.layout.twitter_feed_info_view, this)
  }

  fun bindTime(cellRef: CellRef?, formatter: TimeFormatter?) {
    cellRef?.article?.let {
      // A null formatter sets the text to null, which clears any earlier time.
      mTwitterPublishTime.text = formatter?.format(it.mPublishTime)
    }
  }

  fun bindViewHolder(viewHolder: ArticleFeedHolder, position: Int) {
    // The same handler instance is reused across binds, so each bind replaces the holder and
    // position it acts on.
    mActionHandler.bind(viewHolder, position)
    mPopIcon.setOnClickListener(this)
    // Grows the icon's touch area by 16dp on every side.
    val offSet = 16.dpToPx(context).toInt()
    ViewUtils.expandTouchArea(mPopIcon, offSet, offSet, offSet, offSet)
  }

  override fun onClick(view: View?) {
    when (view?.id) {
      // Only the pop icon's id is routed. Clicks from any other view are ignored.
      R.id.twitter_pop_icon -> mActionHandler.handlePopIconClick(view, false)
    }
  }
}
