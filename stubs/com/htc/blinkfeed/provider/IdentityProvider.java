// Stands in for the vendor launcher feed SDK: who the plugin's stories are for (sent with its requests).
package com.htc.blinkfeed.provider;

import android.content.Context;

public interface IdentityProvider {
    String getIdentity(Context context);
}
