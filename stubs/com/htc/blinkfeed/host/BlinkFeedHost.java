// Stands in for the vendor launcher (the host program of feed plugins): it loads a plugin from its
// declaration, asks it for filters and stories, opens a tapped story and reports what it showed.
package com.htc.blinkfeed.host;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.htc.blinkfeed.annotation.BlinkFeedPlugin;
import com.htc.blinkfeed.provider.BIProvider;
import com.htc.blinkfeed.provider.FilterProvider;
import com.htc.blinkfeed.provider.IdentityProvider;
import com.htc.blinkfeed.provider.Story;
import com.htc.blinkfeed.provider.SubscribeIntentProvider;
import com.htc.blinkfeed.provider.TimelineProvider;

import java.util.List;
import java.util.Map;

public final class BlinkFeedHost {
    public final String name;
    private final Context context;
    private final BIProvider bi;
    private final IdentityProvider identity;
    private final SubscribeIntentProvider subscribe;
    private final FilterProvider filters;
    private final TimelineProvider timeline;

    private BlinkFeedHost(Context context, BlinkFeedPlugin p) throws ReflectiveOperationException {
        this.context = context;
        name = p.name();
        bi = p.BIProvider().getDeclaredConstructor().newInstance();
        identity = p.identityProvider().getDeclaredConstructor().newInstance();
        subscribe = p.subscribeIntentProvider().getDeclaredConstructor().newInstance();
        filters = p.filterProvider().getDeclaredConstructor().newInstance();
        timeline = p.timelineProvider().getDeclaredConstructor().newInstance();
    }

    /** Null when the class declares no plugin. */
    public static BlinkFeedHost load(Context context, Class<?> pluginClass) throws ReflectiveOperationException {
        BlinkFeedPlugin p = pluginClass.getAnnotation(BlinkFeedPlugin.class);
        return p == null ? null : new BlinkFeedHost(context, p);
    }

    public Map<String, String> filters() throws Exception {
        return filters.getFilters(context);
    }

    /** The stories shown for a filter; each is reported as shown. */
    public List<Story> show(String filterId, int count) throws Exception {
        List<Story> stories = timeline.getTimeline(context, filterId, count);
        for (Story s : stories) {
            bi.onEvent(context, "impression", s);
        }
        return stories;
    }

    public Intent open(Story story) {
        bi.onEvent(context, "click", story);
        return new Intent(Intent.ACTION_VIEW, Uri.parse(story.url)).setPackage(context.getPackageName());
    }

    public Intent subscribeIntent() {
        return subscribe.getSubscribeIntent(context);
    }

    public String identity() {
        return identity.getIdentity(context);
    }
}
