/*
 * A clickable text span that, when tapped, passes its URL and offsets to a RichSpanClickListener,
 * and draws an underline only if asked to.
 */
package com.ss.android.buzz.feed.component.richspan

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.ss.android.buzz.feed.component.callback.RichSpanClickListener

class UrlClickSpan(private val mUrl: String, private val callBack: RichSpanClickListener,
  private val startOffset: Int, private val endOffset: Int = 5,
  private val underline: Boolean = false) :
  ClickableSpan() {

  override fun updateDrawState(paint: TextPaint?) {
    // Super is not called, so the default link colour is not applied and only the underline flag
    // is set.
    paint?.isUnderlineText = underline
  }

  override fun onClick(widget: View?) {
    callBack.onClick(mUrl, startOffset, endOffset)
  }
}
