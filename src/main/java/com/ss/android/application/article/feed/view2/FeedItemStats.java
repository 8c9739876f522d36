/*
 * Plain holder for a time formatter, size, position and padding values.
 */
package com.ss.android.application.article.feed.view2;

import com.ss.android.utils.app.TimeFormatter;

public class FeedItemStats {

    public TimeFormatter timeFormatter;

    public int width;
    public int height;

    public int position;
    public int padding;
}
