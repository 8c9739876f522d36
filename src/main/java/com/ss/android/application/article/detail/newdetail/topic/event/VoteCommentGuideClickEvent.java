package com.ss.android.application.article.detail.newdetail.topic.event;

/**
 * Posted on the default EventBus when the comment guide under a topic's vote is tapped; the topic
 * page opens its repost box.
 */
public class VoteCommentGuideClickEvent {
}
