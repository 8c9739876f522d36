/*
 * Paints titles white whatever the read state, on a layout 72dp narrower than the screen.
 */
package com.ss.android.application.article.feed.holder.feed.venus.listener

import android.graphics.Color
import android.text.TextPaint
import com.ss.android.application.article.article.Article
import com.ss.android.uilib.utils.ViewUtils

class WhiteTitlePaintProvider : TitlePaintProvider() {

    override val width: Int = (ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 72)).toInt()

    override fun createPaint(article: Article): TextPaint {
        // Keeps the base typeface, size and style, replacing only the color chosen there.
        val paint = super.createPaint(article)
        paint.color = Color.WHITE
        return paint
    }
}
