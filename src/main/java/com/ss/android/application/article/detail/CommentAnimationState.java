package com.ss.android.application.article.detail;

/**
 * The comment guide animation of the detail toolbars: pending is true while one is waiting to
 * run, shared by all toolbars so only one plays.
 */
public final class CommentAnimationState {
    public static boolean pending;

    private CommentAnimationState() {
    }
}
