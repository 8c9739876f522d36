package com.ss.android.uilib.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup that plays one animation over a window and closes itself when it ends. Subclasses make
 * the animated view and start its animation.
 */
public abstract class BaseAnimationPopup extends PopupWindow {
    private final Context context;

    public BaseAnimationPopup(Context context) {
        super(context);
        this.context = context;
        setTouchable(false);
        setBackgroundDrawable(null);
    }

    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    protected abstract View createView(Context context);

    protected abstract void startAnimation(View view, Animator.AnimatorListener animatorListener);

    /** Plays the animation in the middle of the parent's window. */
    public void show(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        View view = createView(context);
        setContentView(view);
        super.showAtLocation(parent, gravity, x, y);
        startAnimation(view, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }
        });
    }
}
