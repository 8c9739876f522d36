/*
 * LargeImageRootRelativeLayout forwards its touch events here. onInterceptTouchEvent records where
 * each gesture started and sets the shared dragging flag once the finger has moved far enough,
 * mostly vertically. After that, onTouchEvent moves the content and background on each move and
 * ends the drag on release. The order matters: onTouchEvent does nothing unless
 * onInterceptTouchEvent has already set dragging and the down point for the same gesture.
 */
package com.ss.android.application.article.largeimage;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drag-to-close for the large image viewer: a mostly vertical single-finger drag moves the content
 * view with the finger and fades the background. Released beyond a quarter of the height the
 * viewer is dismissed, otherwise content and background go back.
 */
public class DraggableLargeImageHelper {

    public interface DragListener {
        /** fraction: how far the content is dragged, 0 to 1 of the root's height. */
        void onDragProgress(float fraction);

        void onDragRestored();

        void onDragDismissed();
    }

    /**
     * A release with |dy| above 25% of the root height dismisses; for example, on a 2000 px root
     * the finger must travel more than 500 px.
     */
    private static final float DISMISS_FRACTION = 0.25f;
    private static final long RESTORE_DURATION = 200L;

    private final LargeImageRootRelativeLayout root;
    private final int touchSlop;
    private DragListener dragListener;
    private float downX;
    private float downY;
    private boolean dragging;

    public DraggableLargeImageHelper(LargeImageRootRelativeLayout root) {
        this.root = root;
        // The density-scaled slop keeps a small jitter of the finger from starting a drag.
        this.touchSlop = ViewConfiguration.get(root.getContext()).getScaledTouchSlop();
    }

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    /**
     * Returning true lets the parent take the rest of the gesture, so the following events go to
     * onTouchEvent instead of the children.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // Each new gesture clears the flag, so a drag that ended earlier cannot carry
                // over.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // While a second finger is down, no move is taken as a drag.
                if (ev.getPointerCount() > 1) {
                    return false;
                }
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                // The vertical distance must pass the slop and be more than twice the horizontal
                // one; with a slop of 16, dy=40 and dx=15 qualifies, but dy=40 and dx=25 does not.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) * 2) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false outside a drag lets the layout's own touch handling run.
        if (!dragging) {
            return false;
        }
        // The offset is measured from the down point in raw screen coordinates, so the content
        // sits exactly |dy| from where it started.
        float dy = ev.getRawY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(dy);
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel is treated like a lift, so a cancel past the threshold also dismisses the
            // viewer.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (fraction(dy) > DISMISS_FRACTION) {
                    if (dragListener != null) {
                        dragListener.onDragDismissed();
                    }
                } else {
                    restore();
                }
                return true;
            default:
                // While dragging, every other action is consumed as well.
                return true;
        }
    }

    private float fraction(float dy) {
        int height = root.getHeight();
        // A root that has not been laid out (height 0) gives 0. Otherwise the result is
        // |dy|/height, capped at 1, so upward drags count the same as downward ones; for example,
        // dy=-300 on a 1200 px root gives 0.25.
        return height <= 0 ? 0f : Math.min(1f, Math.abs(dy) / height);
    }

    private void moveTo(float dy) {
        // Both views are looked up on each move by the ids the root holds; a view that is not
        // found is skipped.
        View content = root.findViewById(root.getContentViewId());
        View bg = root.findViewById(root.getBgViewId());
        float fraction = fraction(dy);
        if (content != null) {
            content.setTranslationY(dy);
        }
        if (bg != null) {
            // The alpha falls linearly: a fraction of 0.25 leaves alpha 0.75, and a drag of the
            // full height gives 0.
            bg.setAlpha(1f - fraction);
        }
        if (dragListener != null) {
            dragListener.onDragProgress(fraction);
        }
    }

    private void restore() {
        View content = root.findViewById(root.getContentViewId());
        View bg = root.findViewById(root.getBgViewId());
        if (content != null) {
            // Content and background animate back over 200 ms, but the listener is told right
            // away, before the animations finish.
            content.animate().translationY(0f).setDuration(RESTORE_DURATION).start();
        }
        if (bg != null) {
            bg.animate().alpha(1f).setDuration(RESTORE_DURATION).start();
        }
        if (dragListener != null) {
            dragListener.onDragRestored();
        }
    }
}
