package com.ss.android.application.community.comment

/**
 * A context for commenting an item.
 *
 * This is used as a base interface for comment contexts.
 */
interface CommentContext
