// Stands in for the vendor launcher's feed host: it holds the app's feed provider and opens the
// app's screen from a tapped tile.
package com.htc.blinkfeed.plugin;

import android.content.Context;
import android.content.Intent;

public class BlinkFeedProviderManager {
    public static BlinkFeedProvider sBlinkFeedProvider;

    /** What the launcher does on a tap: starts the provider's screen; false without a provider. */
    public static boolean openTile(Context context) {
        BlinkFeedProvider provider = sBlinkFeedProvider;
        Intent intent = provider != null ? provider.getLaunchIntent(context) : null;
        if (intent == null) {
            return false;
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
