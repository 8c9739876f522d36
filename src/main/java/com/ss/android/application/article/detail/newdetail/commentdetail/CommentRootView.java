package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The root of a comment panel: dragged down far enough (a quarter of its height) it asks its
 * listener to dismiss the page; close() does the same at once.
 */
public class CommentRootView extends FrameLayout {
    public interface CommentRootListener {
        /** Whether a downward drag may move the panel now (its list is at the top...). */
        boolean canDismissOnDrag(View view);

        void onDragDismiss(View view);
    }

    /** Hears a tap on the panel before its children do; returning true takes the tap from them. */
    public interface InterceptClickListener {
        boolean onClick(View v);
    }

    private final int touchSlop;
    private CommentRootListener listener;
    private InterceptClickListener interceptClickListener;
    private OnTouchListener interceptTouchListener;
    private float downY;
    private boolean dragging;

    public CommentRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragListener(CommentRootListener listener) {
        this.listener = listener;
    }

    public void setInterceptClickListener(InterceptClickListener listener) {
        interceptClickListener = listener;
    }

    public void close() {
        if (listener != null) {
            listener.onDragDismiss(this);
        }
    }

    /** Slides the panel down out of sight, then closes it; false (nothing done) when no listener would dismiss it. */
    public boolean animateClose() {
        if (listener == null) {
            return false;
        }
        animate().translationY(getHeight()).setDuration(200).withEndAction(this::close).start();
        return true;
    }

    /** Sees every touch before the panel decides whether to take it; returning true makes the panel take it. */
    public void setOnInterceptTouchListener(OnTouchListener listener) {
        interceptTouchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouchListener != null && interceptTouchListener.onTouch(this, ev)) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging
                && ev.getRawY() - downY > touchSlop && listener != null && listener.canDismissOnDrag(this)) {
            dragging = true;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !dragging
                && Math.abs(ev.getRawY() - downY) <= touchSlop && interceptClickListener != null
                && interceptClickListener.onClick(this)) {
            return true;
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationY(Math.max(0, ev.getRawY() - downY));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (getTranslationY() > getHeight() / 4f) {
                    close();
                } else {
                    setTranslationY(0);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
