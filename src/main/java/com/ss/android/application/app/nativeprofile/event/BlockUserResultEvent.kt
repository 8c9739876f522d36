package com.ss.android.application.app.nativeprofile.event

/**
 * Posted on the default EventBus after a block or unblock request: [isBlocked] is the user's state
 * it leaves, [isSuccess] whether the request went through.
 */
class BlockUserResultEvent(val isBlocked: Boolean, val isSuccess: Boolean, val userId: Long)
