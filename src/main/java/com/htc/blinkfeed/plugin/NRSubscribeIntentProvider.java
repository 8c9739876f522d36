/*
 * Returns the app's own launch intent, which the package manager gives as null if the app has no
 * launcher entry.
 */
package com.htc.blinkfeed.plugin;

import android.content.Context;
import android.content.Intent;

import com.htc.blinkfeed.provider.SubscribeIntentProvider;

/** "Subscribe" in the launcher opens the app itself. */
public class NRSubscribeIntentProvider implements SubscribeIntentProvider {
    @Override
    public Intent getSubscribeIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }
}
