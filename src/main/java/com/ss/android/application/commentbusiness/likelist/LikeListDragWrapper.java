/*
 * Lets the user swipe the child with id drag_view to the right to dismiss it, while the child with
 * id bg_view fades in step. Touches go through a ViewDragHelper whose callback captures only
 * drag_view, only when idle and allowed by the listener. On release the view settles fully right
 * or back to its start, and landing on the right edge notifies the listener. revealDragView runs
 * the same slide from code, and computeScroll drives the settle frame by frame.
 */
package com.ss.android.application.commentbusiness.likelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.ss.android.article.whatshot.R;

/**
 * It is a wrapper to implement revealing and dragging animation for the like list.
 */
public class LikeListDragWrapper extends FrameLayout {

  final ViewDragHelper dragHelper;
  final DragCallback dragCallback = new DragCallback();
  View bgView;
  OnDragListener dragListener;

  public LikeListDragWrapper(Context context, AttributeSet attrs) {
    super(context, attrs);
    dragHelper = ViewDragHelper.create(this, dragCallback);
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    super.addView(child, index, params);
    // bg_view is picked up as children are added so its alpha can follow the drag; without it,
    // position changes are ignored.
    if (child.getId() == R.id.bg_view) {
      bgView = child;
    }
  }

  public void setOnDragListener(OnDragListener listener) {
    dragListener = listener;
  }

  public boolean revealDragView() {
    final View dragView = findViewById(R.id.drag_view);
    if (dragView != null) {
      final Runnable runnable = new Runnable() {
        @Override
        public void run() {
          // Capturing first records startLeft, which the clamp and the right-edge check both
          // measure from.
          dragCallback.tryCaptureView(dragView, 0);
          dragHelper.smoothSlideViewTo(dragView, dragView.getLeft() + dragView.getWidth(), dragView.getTop());
          ViewCompat.postInvalidateOnAnimation(LikeListDragWrapper.this);
        }
      };
      // A height of 0 means layout hasn't run yet, so the slide is posted to run once sizes are
      // known.
      if (dragView.getHeight() <= 0) {
        post(new Runnable() {
          @Override
          public void run() {
            runnable.run();
          }
        });
      } else {
        runnable.run();
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    return dragHelper.shouldInterceptTouchEvent(event) || super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    dragHelper.processTouchEvent(event);
    return true;
  }

  @Override
  public void computeScroll() {
    // continueSettling advances the slide one frame; invalidating again keeps computeScroll called
    // until settling ends.
    if (dragHelper.continueSettling(true)) {
      ViewCompat.postInvalidateOnAnimation(this);
    }
  }

  public interface OnDragListener {
    boolean canDrag(View view);
    void onDragged(View view);
  }

  private class DragCallback extends ViewDragHelper.Callback {

    int startLeft;

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
      // 0: the drag helper is idle
      if (dragHelper.getViewDragState() != 0) {
        return false;
      }
      // On capture the parent is told not to intercept, so an enclosing scrolling view can't take
      // the gesture mid-drag.
      if (child.getId() == R.id.drag_view
          && (dragListener == null || dragListener.canDrag(child))) {
        startLeft = child.getLeft();
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
      }
      return false;
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
      return child.getWidth();
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
      // Dragging is held at or right of the start: with startLeft 0, a left of -30 becomes 0 and
      // 40 stays 40.
      return left > startLeft ? left : startLeft;
    }

    @Override
    public void onViewPositionChanged(
        View changedView, int left, int top, int dx, int dy) {
      if (bgView == null) {
        return;
      }
      // Alpha falls linearly with distance: a 400-wide view moved 100 px gives 1 - 100/400 = 0.75,
      // reaching 0 at a full width.
      float alpha = 1 - (float) (left - startLeft) / changedView.getWidth();
      bgView.setAlpha(alpha);
      // The listener fires only while settling and only on landing exactly one width right of the
      // start.
      if (dragListener != null && dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING
          && left == startLeft + changedView.getWidth()) {
        dragListener.onDragged(changedView);
      }
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
      boolean dragToRight = false;
      if (xvel > 0) {
        dragToRight = true;
      } else if (xvel < 0) {
      } else {
        // With zero velocity the view goes out only if dragged past half its width; a leftward
        // fling always returns it.
        dragToRight = releasedChild.getLeft() - startLeft > (releasedChild.getWidth() / 2);
      }
      dragHelper.smoothSlideViewTo(releasedChild,
          dragToRight ? startLeft + releasedChild.getWidth() : startLeft,
          releasedChild.getTop());
      ViewCompat.postInvalidateOnAnimation(LikeListDragWrapper.this);
    }
  }
}
