package com.ss.android.framework.hybird;

import android.content.Context;

/** The bridge handler the feedback module gives its pages: bound to the page's context. */
public class DefaultJsBridgeHandler implements JsBridgeHandler {
    private final Context context;

    public DefaultJsBridgeHandler(Context context) {
        this.context = context;
    }
}
