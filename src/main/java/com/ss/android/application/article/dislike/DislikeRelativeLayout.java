/*
 * A RelativeLayout that treats touches outside its dislike_dialog_main_layout descendant as a
 * dismiss gesture. Each draw looks up that view and records its bounds. onInterceptTouchEvent
 * compares every touch point with those bounds. When the point is outside, it notifies the
 * DismissCallback and consumes the event.
 */
package com.ss.android.application.article.dislike;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ss.android.article.whatshot.R;

public class DislikeRelativeLayout extends RelativeLayout {
    View dislikeMainLayout;
    int[] screenLocation = new int[2];

    Rect mainLayoutRect = new Rect();
    DismissCallback callback;

    public DislikeRelativeLayout(Context context) {
        super(context);
    }

    public DislikeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DislikeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(DismissCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateLayoutBounds();
    }

    private void updateLayoutBounds() {
        // That view must exist in this layout, since its location is read without a null check.
        dislikeMainLayout = findViewById(R.id.dislike_dialog_main_layout);
        dislikeMainLayout.getLocationOnScreen(screenLocation);
        mainLayoutRect = getViewRect(dislikeMainLayout);
    }

    private Rect getViewRect(View view) {
        if (view == null) {
            return null;
        }
        // These edges are relative to the view's own parent, so they line up with the event's
        // local getX and getY when that parent is this layout.
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Before the first draw the rectangle is empty, so every touch counts as outside. Touches
        // inside fall through to the children.
        if (mainLayoutRect != null && !mainLayoutRect.contains(x, y)) {
            if (this.callback != null) {
                callback.onOutsideTouch();
            }
            // Returning true takes the gesture away from the children even when no callback is
            // set.
            return true;
        }
        return false;
    }

    public interface DismissCallback {
        void onOutsideTouch();
    }
}
