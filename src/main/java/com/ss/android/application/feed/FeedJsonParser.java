/*
 * Parses a feed item's JSON text with the parser from BuzzRegistry and stores the resulting
 * ArticleFeedItem on the CellRef, returning true only when a parser exists and yields an item.
 */
package com.ss.android.application.feed;

import com.google.gson.JsonParser;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.buzz.browser2.BuzzRegistry;
import com.ss.android.buzz.browser2.JsonItemParser;
import com.ss.android.buzz.feed.data.ArticleFeedItem;

public class FeedJsonParser {


  public static boolean bindFeed (final CellRef cellRef, String jsonStr) {

    JsonItemParser parser = BuzzRegistry.accessor.getParser();
    if (parser != null) {
      final ArticleFeedItem feedItem = parser.parseItem((new JsonParser().parse(jsonStr).getAsJsonObject()));
      if (feedItem != null) {
        cellRef.feedItem = feedItem;
        return true;
      }
    }
    return false;
  }
}
