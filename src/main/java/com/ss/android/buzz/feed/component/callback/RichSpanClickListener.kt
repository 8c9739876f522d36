package com.ss.android.buzz.feed.component.callback

/**
 * Told when a link inside a rich text is clicked, with the link and its place in the text.
 */
interface RichSpanClickListener {
    fun onClick(url: String, start: Int, end: Int)
}
