package com.bytedance.article.common.impression;

import org.json.JSONObject;

/** Something on screen whose impressions are counted: its key, extras and the visibility that counts. */
public interface ImpressionItem {
    String getImpressionKey();

    JSONObject getImpressionExtras();

    float getMinVisiblePercentage();

    long getMinVisibleDuration();

    long getMinValidDuration();

    int getImpressionType();
}
