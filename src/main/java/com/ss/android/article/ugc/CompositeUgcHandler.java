/*
 * Acts as one UgcLauncher in front of a list of launchers. Its types are the union of theirs, and
 * a publish goes to the first launcher, in list order, that both claims the type and accepts the
 * request.
 */
package com.ss.android.article.ugc;

import android.content.Context;
import android.os.Bundle;

import com.ss.android.article.ugc.upload.service.UgcLauncher;
import com.ss.android.buzz.BuzzTopic;
import com.ss.android.uilib.base.page.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler for dispatch UGC launch logic to individual module.
 */
public class CompositeUgcHandler implements UgcLauncher {

    /**
     * Order matters: getUgcTypes joins the types in this order and keeps duplicates, and
     * launchPublish tries the launchers in this order.
     */
    private List<UgcLauncher> handlers = new ArrayList<>();

    @Override
    public List<UgcType> getUgcTypes() {
        List<UgcType> ugcTypes = new ArrayList<>();
        for (UgcLauncher handler : handlers) {
            ugcTypes.addAll(handler.getUgcTypes());
        }
        return ugcTypes;
    }

    @Override
    public boolean launchPublish(ActivityLauncher activityLauncher,
            Context context, UgcType ugcType, String pageId, Bundle params, boolean isFromLogin, BuzzTopic... topics) {
        // Null topics are dropped before handing off, so (a, null, b) becomes [a, b]. A launcher
        // that claims the type but returns false passes the turn to the next one; false overall
        // means no launcher accepted the request.
        List<BuzzTopic> topicList = new ArrayList<>();
        for (BuzzTopic topic : topics) {
            if (topic != null) {
                topicList.add(topic);
            }
        }
        BuzzTopic[] nonNullTopics = new BuzzTopic[topicList.size()];
        topicList.toArray(nonNullTopics);
        for (UgcLauncher handler : handlers) {
            if (handler.getUgcTypes().contains(ugcType)) {
                if (handler.launchPublish(activityLauncher, context, ugcType, pageId, params, isFromLogin, nonNullTopics)) {
                    return true;
                }
            }
        }
        return false;
    }
}
