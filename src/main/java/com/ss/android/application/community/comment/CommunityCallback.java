/*
 * Interface that adds no members of its own, so it exposes only what CommentContext declares.
 */
package com.ss.android.application.community.comment;

public interface CommunityCallback extends CommentContext {
}
