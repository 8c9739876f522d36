package com.ss.android.application.app.nativeprofile.event

/**
 * Asks the profile of [userId] to confirm blocking ([isBlocking]) or unblocking that user.
 */
class BlockUserActionEvent(val userId: Long, val isBlocking: Boolean)
