package com.ss.android.application.article.share;

import android.widget.ImageView;

import com.ss.android.detailaction.ActionData;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * Draws a share action's own icon on a shortcut button: the action's iconRes over its
 * backgroundRes, inset by paddingDp on every side (the same inset the callers give an icon they
 * draw themselves).
 */
public final class ShareIconBinder {
    private ShareIconBinder() {
    }

    public static void bindIcon(ImageView view, ActionData action, int paddingDp) {
        if (view == null || action == null) {
            return;
        }
        int padding = (int) ViewUtils.dpToPx(view.getContext(), paddingDp);
        view.setPadding(padding, padding, padding, padding);
        if (action.getIconRes() != 0) {
            view.setImageResource(action.getIconRes());
        } else {
            view.setImageDrawable(null);
        }
        if (action.getBackgroundRes() != 0) {
            view.setBackgroundResource(action.getBackgroundRes());
        } else {
            view.setBackground(null);
        }
    }
}
