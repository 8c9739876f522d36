// Stands in for the vendor launcher's feed SDK: what an app's feed plugin gives the launcher.
package com.htc.blinkfeed.plugin;

import android.content.Context;
import android.content.Intent;

public interface BlinkFeedProvider {
    /** The screen the launcher opens when a tile of this app's feed is tapped. */
    Intent getLaunchIntent(Context context);
}
