package com.ss.android.application.article.feed.list.header;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view of a list's top header (type 101): an empty frame the list's refresh tip (NotifyView)
 * attaches to, so the tip scrolls with the list.
 */
public final class HeaderViewFactory {
    private HeaderViewFactory() {
    }

    public static View createView(Context context) {
        return new FrameLayout(context);
    }
}
