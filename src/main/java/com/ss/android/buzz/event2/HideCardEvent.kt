package com.ss.android.buzz.event2

/** Asks lists to drop a card (or comment) after it was reported or disliked. */
class HideCardEvent(val commentId: Long, val groupId: Long, val feedbackState: Boolean?)
