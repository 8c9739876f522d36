package com.ss.android.application.app.notify.utils

import android.text.Html

/**
 * Push texts may carry simple HTML (bold, colour); it is shown styled, with the markup removed.
 */
object TextFormatter {
    fun format(text: String): CharSequence = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
}
