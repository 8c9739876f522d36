package com.ss.android.utils

import android.content.Context
import com.ss.android.uilib.utils.ViewUtils

object UIUtils {
    /** dp in pixels for the context's display. */
    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Float = ViewUtils.dpToPx(context, dp)
}
