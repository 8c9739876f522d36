package com.ss.android.application.article.detail.newdetail.commentdetail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.newdetail.comment.CommentDetailCallback;
import com.ss.android.framework.statistic.article.EventParamHelper;

import java.util.ArrayList;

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

    /**
     * Shows the detail page of a comment (its replies) in containerId of manager, on top of the
     * back stack. A negative displayType takes the page's default style. The page's stats carry
     * the helper's params with enterFrom as enter_from.
     */
    public static void show(CommentItem item, ArrayList<CommentItem> commentList, Article article, Fragment host,
                            String enterFrom, boolean isFromRecentlyHot, FragmentManager manager, int containerId,
                            int displayType, EventParamHelper eventParamHelper, CommentDetailCallback callback) {
        if (item == null || manager == null || host == null || !host.isAdded()) {
            return;
        }
        if (displayType < 0) {
            displayType = AppCore.getInstance().isCompactCommentDetail() ? 2 : 0;
        }
        EventParamHelper statHelper = new EventParamHelper(eventParamHelper, CommentDetailHelper.class.getName());
        statHelper.putString("enter_from", enterFrom);
        CommentDetailFragment fragment = CommentDetailFragment.newInstance(item, commentList, false, null, article,
                null, displayType, statHelper, null);
        manager.beginTransaction().add(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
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
