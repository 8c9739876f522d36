/*
 * Pluggable parser that turns one JSON object into an ArticleFeedItem, or null.
 */
package com.ss.android.buzz.browser2

import com.google.gson.JsonObject
import com.ss.android.buzz.feed.data.ArticleFeedItem

interface JsonItemParser {
    fun parseItem(json: JsonObject): ArticleFeedItem?
}
