// Stands in for the vendor launcher feed SDK's plugin declaration: the plugin's name, icon, label
// and the classes of its providers, read by the launcher host.
package com.htc.blinkfeed.annotation;

import com.htc.blinkfeed.provider.BIProvider;
import com.htc.blinkfeed.provider.FilterProvider;
import com.htc.blinkfeed.provider.IdentityProvider;
import com.htc.blinkfeed.provider.SubscribeIntentProvider;
import com.htc.blinkfeed.provider.TimelineProvider;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BlinkFeedPlugin {
    String name();

    int icon();

    int label();

    Class<? extends BIProvider> BIProvider();

    Class<? extends IdentityProvider> identityProvider();

    Class<? extends SubscribeIntentProvider> subscribeIntentProvider();

    Class<? extends FilterProvider> filterProvider();

    Class<? extends TimelineProvider> timelineProvider();
}
