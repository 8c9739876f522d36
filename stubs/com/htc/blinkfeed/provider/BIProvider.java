// Stands in for the vendor launcher feed SDK: usage events of the plugin's tiles (shown, clicked).
package com.htc.blinkfeed.provider;

import android.content.Context;

public interface BIProvider {
    void onEvent(Context context, String event, Story story);
}
