// Stands in for the vendor launcher feed SDK: the screen that opens when the user taps "subscribe".
package com.htc.blinkfeed.provider;

import android.content.Context;
import android.content.Intent;

public interface SubscribeIntentProvider {
    Intent getSubscribeIntent(Context context);
}
