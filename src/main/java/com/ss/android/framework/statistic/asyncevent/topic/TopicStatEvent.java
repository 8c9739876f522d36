/*
 * Topic post deletions are reported under the fixed tag below, with the group, item and topic ids
 * as values under their snake_case keys.
 */
package com.ss.android.framework.statistic.asyncevent.topic;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.BaseStatisticEvent;

/** A post of a topic (hashtag) page being deleted. */
public class TopicStatEvent extends BaseStatisticEvent {
    /**
     * These keys match the group_id and item_id that FavorEvent and ItemActionEvent use.
     */
    @SerializedName("group_id")
    public String mGroupId;
    @SerializedName("item_id")
    public String mItemId;
    @SerializedName("topic_id")
    public String mTopicId;

    @Override
    public String getTagName() {
        return "topic_post_delete";
    }
}
