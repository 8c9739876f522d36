/*
 * Holds a link card's url, header, rich content, count and selected flag; every field is private
 * and unexposed.
 */
package com.ss.android.buzz.card

import com.ss.android.uilib.richspan.RichSpanContent
import com.ss.android.uilib.richspan.UserHeaderInfo

class LinkCard(
    private val url: String,
    private val header: UserHeaderInfo,
    private val content: RichSpanContent,
    private val count: Int,
    private val selected: Boolean
) : Card()
