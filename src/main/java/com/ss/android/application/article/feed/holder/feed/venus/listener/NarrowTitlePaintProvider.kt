/*
 * Builds title layouts narrower than the base, leaving 148dp off the screen width.
 */
package com.ss.android.application.article.feed.holder.feed.venus.listener

import com.ss.android.uilib.utils.ViewUtils

class NarrowTitlePaintProvider : TitlePaintProvider() {
    override val width: Int = (ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 148)).toInt()
}
