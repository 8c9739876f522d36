package com.ss.android.application.article.detail.newdetail.topic.event

/** Posted on the EventBus after the user acted on the topic page (voted). */
class TopicActionEvent
