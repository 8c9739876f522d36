// Stands in for the vendor launcher feed SDK: the plugin's stories for one filter, newest first.
package com.htc.blinkfeed.provider;

import android.content.Context;

import java.util.List;

public interface TimelineProvider {
    List<Story> getTimeline(Context context, String filterId, int count) throws Exception;
}
