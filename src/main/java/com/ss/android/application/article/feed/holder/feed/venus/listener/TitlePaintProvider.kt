/*
 * Prepares a title's text layout ahead of display. When an article is selected, onArticleSelected
 * builds a TextPaint for it and passes it with a pixel width to StaticTextLayoutCache. Subclasses
 * change the result by overriding width or createPaint.
 */
package com.ss.android.application.article.feed.holder.feed.venus.listener

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import androidx.core.content.ContextCompat
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.view.feed.StaticTextLayoutCache
import com.ss.android.application.article.view.feed.StaticTextView
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.utils.ViewUtils

open class TitlePaintProvider : VenusArticleListener {

    /**
     * Created once per provider and reused by every paint it makes.
     */
    private val typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

    protected val context: Context = BaseApplication.getInstance()
    /**
     * Layout width for the cache is the screen width less a 32dp margin, and subclasses override
     * it to reserve more room.
     */
    open val width: Int = (ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 32)).toInt()

    open fun createPaint(article: Article): TextPaint {
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.typeface = typeface
        paint.density = context.resources.displayMetrics.density

        // A non-positive read timestamp counts as unread and gets black, while a read article gets
        // the C3_test color.
        if (article.mReadTimestamp <= 0L) {
            // dark
            paint.color = Color.BLACK
        } else {
            // light
            paint.color = ContextCompat.getColor(context, R.color.C3_test)
        }

        // The user's font-size setting selects an entry from StaticTextView.textSizes, which is
        // then applied as sp.
        val index = StaticTextView.getSizeIndex(AppData.inst().getFontSize())
        var defaultSize = 18f
        try {
            // fall back to the default size when the index is out of range
            defaultSize = StaticTextView.textSizes[index]
        } catch (e: Exception) {
        }
        paint.textSize = ViewUtils.spToPx(context, defaultSize)

        paint.style = Paint.Style.FILL_AND_STROKE

        return paint
    }

    override fun onArticleSelected(article: Article) {
        StaticTextLayoutCache.buildLayout(createPaint(article), article, width)
    }
}
