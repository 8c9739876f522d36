package com.ss.android.framework.statistic.event.topic;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.event.BaseStatisticEvent;

/**
 * An action on a topic: a vote, or an article of the topic removed.
 */
public class TopicEvent extends BaseStatisticEvent {
    @SerializedName("group_id")
    public String mGroupId;
    @SerializedName("item_id")
    public String mItemId;
    @SerializedName("topic_id")
    public String mTopicId;

    @Override
    public String getTagName() {
        return "topic_action";
    }
}
