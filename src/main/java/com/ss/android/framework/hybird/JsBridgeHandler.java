package com.ss.android.framework.hybird;

/** What a feedback web page's script bridge is handed to (FeedbackNavigator.getJsBridgeHandler). */
public interface JsBridgeHandler {
}
