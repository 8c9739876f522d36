/*
 * Holds a nullable Article2 that starts as null until a caller assigns it.
 */
package com.ss.android.buzz.event2

import com.ss.android.buzz.Article2

class FeedItemHolder {
   var item: Article2? = null
}
