package com.ss.android.application.article.detail.newdetail.commentdetail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Finds the comment detail page a comment panel opened in its child fragment manager. */
public final class CommentDetailHelper {
    private CommentDetailHelper() {
    }

    /** The comment detail page shown by this manager, or null when none is. */
    static CommentDetailFragment findShowing(FragmentManager manager) {
        if (manager == null) {
            return null;
        }
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof CommentDetailFragment && fragment.isAdded() && !fragment.isRemoving()) {
                return (CommentDetailFragment) fragment;
            }
        }
        return null;
    }

    public static boolean isCommentDetailShowing(FragmentManager manager) {
        return findShowing(manager) != null;
    }

    /** Lets the shown comment detail page handle back (it closes itself or its like list). */
    public static void onBackPressed(FragmentManager manager) {
        CommentDetailFragment fragment = findShowing(manager);
        if (fragment != null) {
            fragment.handleBackPressed();
        }
    }
}
