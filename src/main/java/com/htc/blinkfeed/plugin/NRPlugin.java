package com.htc.blinkfeed.plugin;

import com.htc.blinkfeed.annotation.BlinkFeedPlugin;
import com.ss.android.article.whatshot.R;

/**
 * BlinkFeed plugin class.
 */
@SuppressWarnings("unused")
@BlinkFeedPlugin(
    name = "NewsRepublic",
    icon = R.drawable.icon,
    label = R.string.app_name,
    BIProvider = NRBIProvider.class,
    identityProvider = NRIdentityProvider.class,
    subscribeIntentProvider = NRSubscribeIntentProvider.class,
    filterProvider = NRFilterProvider.class,
    timelineProvider = NRTimelineProvider.class
)
public class NRPlugin {
}
