/*
 * Marker interface for comment helpers, with an empty named companion object.
 */
package com.ss.android.application.community.comment

interface CommentHelper {
    companion object CommentHelperHolder {
    }
}
