package com.ss.android.buzz.feed.component.richspan

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet
import android.view.MotionEvent
import com.ss.android.article.pagenewark.business.R as BusinessR
import com.ss.android.article.whatshot.R
import com.ss.android.buzz.Author
import com.ss.android.buzz.RichSpan
import com.ss.android.buzz.feed.component.callback.RichSpanClickListener
import com.ss.android.uilib.base.SSTextView

/**
 * Text view for rich span content.
 */
@SuppressLint("all")
class CustomRichSpanView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
  SSTextView(context, attrs, defStyleAttr) {

  companion object {
    private const val DEFAULT_LINES_A: Int = 1
    private const val DEFAULT_LINES_B: Int = 3
    private var defaultPosition: Int = 2
  }

  var linkHit = false

  private var defaultMaxLines = 5

  /**
   * The maximum line number displayed.
   */
  var maxLineNumber = defaultMaxLines

  /**
   * showSeeMore: whether show See More or not
   */
  var showSeeMore = true

  /**
   * Title text to display.
   */
  var displayTitle = ""

  /**
   * Rich Span entity.
   */
  var richSpan: RichSpan? = null

  /**
   * Choose between rich span and plain text.
   */
  var useRichSpan = true

  /**
   * Link click listener.
   */
  var callback: RichSpanClickListener? = null

  /**
   * Item position.
   */
  var position = defaultPosition

  /**
   * The leading margin span size
   */
  var leadingMarginSpanSize = 0


  private val baseColor = R.color.c7

  private var currentColor = baseColor


  /**
   * Click span color.
   */
  var foregroundColor: Int

  /**
   * underline the click span.
   */
  var useUnderLine: Boolean

  /**
   * Use center click event.
   */
  var useCenterClick = false

  /**
   * See More text.
   */
  private val seeMoreText: String

  private var authorName: String
  private var authorItem: RichSpan.RichSpanItem? = null

  init {
    val array = context.obtainStyledAttributes(attrs, BusinessR.styleable.CustomRichSpanView)
    // The attributes are read by position, so the entries in the CustomRichSpanView styleable must
    // stay in this order: 0 is the color, 1 is center click, 2 is underline.
    useUnderLine = array.getBoolean(2, false)
    useCenterClick = array.getBoolean(1, false)
    foregroundColor = array.getColor(
      0,
      context.resources.getColor(R.color.c7)
    )
    // All reads must come before recycle; the array cannot be used after it.
    array.recycle()
    seeMoreText = resources.getString(R.string.buzz_see_more)
    authorName = ""
  }

  /**
   * When linkHit is set, the click is reported as handled without calling super, so the view's own
   * click listener does not fire for a tap meant for a link.
   */
  override fun performClick(): Boolean {
    return if (linkHit) {
      true
    } else {
      super.performClick()
    }
  }

  /**
   * linkHit is cleared at the start of every touch event, so an earlier link tap cannot suppress a
   * later plain click.
   */
  override fun onTouchEvent(event: MotionEvent?): Boolean {
    linkHit = false
    return super.onTouchEvent(event)
  }

  /**
   * Set Author
   */
  fun setAuthor(author: Author?) {
    // A null author leaves the previous name and item in place.
    author?.apply {
      authorName = name ?: ""
      // The author item spans the whole name, so "Ann" covers 0 to 3. A null name gives an empty
      // link and an empty range.
      authorItem =
        RichSpan.RichSpanItem(link ?: "", 0, name?.length ?: 0, 0, null, null)
    }
  }

  /**
   * Set Leading Margin
   */
  fun setLeadingMarginSpan(leadingMargin: Int) {
    // The span covers the current text only. Its first line is indented by leadingMargin and later
    // lines by 0. Setting text afterwards drops the span.
    val spannableString = SpannableString(text)
    val standard = LeadingMarginSpan.Standard(leadingMargin, 0)
    spannableString.setSpan(standard, 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    text = spannableString
  }
}
