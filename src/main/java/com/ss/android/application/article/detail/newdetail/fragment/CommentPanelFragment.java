/*
 * Shows an article's comment list as a closable panel. The factory packs an article summary, a
 * keyboard flag, a style and log extra into the arguments, and view setup wires the close button,
 * the add-comment bar and drag-to-dismiss on the root view. The close button, back press and drag
 * dismissal all end in notifyDismiss, which tells a weakly held listener at most once. Tracking
 * params such as comment_view_position are set again on setup, on visibility checks and on
 * position resets.
 */
package com.ss.android.application.article.detail.newdetail.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.ss.android.application.app.core.AppCore;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.newdetail.CommentToolBar;
import com.ss.android.application.article.detail.newdetail.comment.CommentSectionFragment;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailHelper;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentRootView;
import com.ss.android.application.article.view.ClickEventListener;
import com.ss.android.article.whatshot.R;

import java.lang.ref.WeakReference;

public class CommentPanelFragment extends CommentSectionFragment implements CommentRootView.CommentRootListener {

    CommentRootView commentRootView;
    private View.OnClickListener clickListener = new CommentClickListener();
    private boolean dismissNotified = false;


    public static CommentPanelFragment newInstance(Article article, boolean showKeyboard, String logExtra) {
        CommentPanelFragment fragment = new CommentPanelFragment();
        fragment.setArguments(buildArguments(article, showKeyboard, logExtra));
        return fragment;
    }

    private static Bundle buildArguments(Article article, boolean showKeyboard, String logExtra) {
        Bundle b = new Bundle();
        b.putParcelable("arg_article_summary", new CommentSectionFragment.ArticleSummary(article));
        b.putBoolean("show_keyboard", showKeyboard);
        b.putInt("arg_style", AppCore.getInstance().isNightModeEnabled() ? 2 : 0);
        b.putString("log_extra", logExtra);
        return b;
    }

    @Override
    protected void onSetupTracking() {
        super.onSetupTracking();
        // common fields for all commnet section events
        statHelper.putParam("comment_view_position", "comment_area");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commentRootView = (CommentRootView)view;
        // On each first touch-down the parent is asked not to intercept, so enclosing scrolling
        // views leave the panel's gestures alone; returning false lets the event go on as usual.
        commentRootView.setOnInterceptTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        // The root view asks canDismissOnDrag before a drag close and calls onDragDismiss after
        // it.
        commentRootView.setOnDragListener(this);

        view.findViewById(R.id.btn_close).setOnClickListener(clickListener);
        CommentToolBar commentToolBar = (CommentToolBar)view.findViewById(R.id.add_comment_bar);
        commentToolBar.setOnClickListener(clickListener);
        statHelper.putParam("enter_profile_click_by", "detail_page_comment_list");
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.live_video_comment_fragment;
    }

    @Override
    protected boolean onCheckVisible() {
        // Always returns true even when the parent check fails; enter_from, category_name and the
        // position param are set only when it passes and the arguments exist.
        boolean v = super.onCheckVisible();
        if (v) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                String fromEnter = bundle.getString("key_enter_from");
                if (!TextUtils.isEmpty(fromEnter)) {
                    statHelper.putParam("enter_from", fromEnter);
                }

                String category = bundle.getString("key_category_name");
                if (!TextUtils.isEmpty(category)) {
                    statHelper.putParam("category_name", category);
                }
            }
            // common fields for all commnet section events
            statHelper.putParam("comment_view_position", "comment_area");
        }
        return true;
    }


    /**
     * Drag dismissal is allowed only while attached, with no comment detail on top, no active
     * input, and both the header offset and the list scroll at 0 or less.
     */
    @Override
    public boolean canDismissOnDrag(View view) {
        if (!isAdded()) {
            return false;
        }
        if (CommentDetailHelper.isCommentDetailShowing(getChildFragmentManager())) {
            return false;
        }
        return !isInputActive() && getHeaderOffset() <= 0 && getListScrollY() <= 0;
    }

    @Override
    public void onDragDismiss(View btnClose) {
        if (isAdded()) {
            // Runs the back handling first, which also notifies the dismiss listener, then removes
            // the fragment.
            onBackPressed();
            // No transition is used, and commitAllowingStateLoss lets the removal go through even
            // after state has been saved.
            getFragmentManager().beginTransaction().setTransition(0).remove(this).commitAllowingStateLoss();
        }
    }

    private class CommentClickListener extends ClickEventListener {
        @Override
        public void onClick(View v, boolean debounce) {
            // Clicks flagged as debounced are dropped.
            if (debounce) {
                return;
            }
            int id = v.getId();
            if (id == R.id.btn_close) {
                commentRootView.close();
                notifyDismiss();
            } else if (id == R.id.add_comment_bar) {
                if (isAdded()) {
                    CommentPanelFragment.this.openCommentInput("bottom_bar");
                }
            }
        }
    }


    public interface OnFragmentDismissListener {
        void onFragmentDismiss();
    }

    /**
     * Weak so the panel does not keep its listener alive.
     */
    private WeakReference<OnFragmentDismissListener> dismissListenerRef;

    public void setDismissListener(OnFragmentDismissListener listener) {
        this.dismissListenerRef = new WeakReference<>(listener);
    }

    /**
     * An open comment detail takes the back press first and the panel stays open; otherwise the
     * panel notifies dismissal and returns what animateClose reports.
     */
    public boolean handleBackPress() {
        if (CommentDetailHelper.isCommentDetailShowing(getChildFragmentManager())) {
            CommentDetailHelper.onBackPressed(getChildFragmentManager());
            return true;
        }
        onBackPressed();
        return commentRootView.animateClose();
    }

    @Override
    protected void onResetPosition() {
        if (statHelper != null) {
            statHelper.putParam("comment_view_position", "comment_area");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        notifyDismiss();
    }

    /**
     * The flag is set only when a live listener is found, so the listener is told at most once,
     * while a missing or collected listener leaves later calls free to try again.
     */
    void notifyDismiss() {
        if (dismissListenerRef != null && !dismissNotified) {
            OnFragmentDismissListener listener = dismissListenerRef.get();
            if (listener != null) {
                dismissNotified = true;
                listener.onFragmentDismiss();
            }
        }
    }

}
