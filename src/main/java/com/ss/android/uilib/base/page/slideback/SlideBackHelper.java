/*
 * install watches activity creation and attaches a helper to each AbsSlideBackActivity. attach
 * wraps the window's Window.Callback in a proxy that passes every touch to a slide listener before
 * the page sees it. The listener records where a drag may start, moves the decor view's first
 * child once the finger travels right past the touch slop, and on release finishes the activity or
 * snaps the view back. mDownX and mDragging are shared by listener and proxy and reset after each
 * gesture.
 */
package com.ss.android.uilib.base.page.slideback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import com.ss.android.framework.page.slideback.AbsSlideBackActivity;

/**
 * Slide back: dragging a page to the right moves it along, and letting go past a third of its
 * width finishes the activity; a shorter drag puts it back.
 */
public class SlideBackHelper {
    /**
     * Width in dp of the left-edge strip where an edge-only drag may start; turned into pixels in
     * attach.
     */
    private static final int EDGE_DP = 24;

    private final Activity mActivity;
    private final Builder mConfig;
    /**
     * Raw x of the down that may start a drag, or -1 when this gesture cannot slide.
     */
    private float mDownX = -1;
    private boolean mDragging;

    public SlideBackHelper(Activity activity, Builder config) {
        mActivity = activity;
        mConfig = config;
    }

    /** Gives every slide-back page (AbsSlideBackActivity) an edge-only slide back. */
    public static void install(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof AbsSlideBackActivity) {
                    new SlideBackHelper(activity, new Builder().slideEnabled(true).edgeOnly(true)).attach();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void attach() {
        if (!mConfig.slideEnabled) {
            return;
        }
        // The decor view's first child is what moves; with no child yet, no slide is installed.
        final View content = ((ViewGroup) mActivity.getWindow().getDecorView()).getChildAt(0);
        if (content == null) {
            return;
        }
        final float edge = EDGE_DP * mActivity.getResources().getDisplayMetrics().density;
        final int slop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
        final View.OnTouchListener slide = (v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The page can turn sliding off at run time; checking on each down skips the
                    // whole gesture.
                    if (mActivity instanceof AbsSlideBackActivity && !((AbsSlideBackActivity) mActivity).isSlideEnabled()) {
                        mDownX = -1;
                        return false;
                    }
                    // With edgeOnly at density 3 the edge is 72px: a down at x=50 may slide, while
                    // one at x=200 stores -1.
                    mDownX = !mConfig.edgeOnly || event.getRawX() <= edge ? event.getRawX() : -1;
                    mDragging = false;
                    // The page still gets the touch (a tap stays a tap); the slide takes over once it drags.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // Only rightward travel past the slop starts a drag. Once dragging, every move
                    // is followed, and the translation is clamped at 0 so the page never moves
                    // left.
                    if (mDownX >= 0 && (mDragging || event.getRawX() - mDownX > slop)) {
                        mDragging = true;
                        v.setTranslationX(Math.max(0, event.getRawX() - mDownX));
                    }
                    return mDragging;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean dragged = mDragging;
                    // Finishing needs an UP more than a third of the width from the down, e.g.
                    // over 360px on a 1080px view; a CANCEL or a shorter drag snaps back.
                    if (dragged && event.getActionMasked() == MotionEvent.ACTION_UP
                            && event.getRawX() - mDownX > v.getWidth() / 3f) {
                        if (mActivity instanceof AbsSlideBackActivity) {
                            ((AbsSlideBackActivity) mActivity).finishWithResult();
                        } else {
                            mActivity.finish();
                        }
                    } else {
                        v.setTranslationX(0);
                    }
                    mDownX = -1;
                    mDragging = false;
                    // Tells the proxy whether this gesture was a drag, so it also swallows the
                    // release.
                    return dragged;
                default:
                    return false;
            }
        };
        // The window's existing callback receives every call that the proxy does not take.
        final Window.Callback callback = mActivity.getWindow().getCallback();
        mActivity.getWindow().setCallback((Window.Callback) Proxy.newProxyInstance(
                Window.Callback.class.getClassLoader(), new Class<?>[]{Window.Callback.class},
                (proxy, method, args) -> {
                    // Read before onTouch, since an UP or CANCEL clears mDragging inside it.
                    boolean wasDragging = mDragging;
                    if ("dispatchTouchEvent".equals(method.getName())
                            && slide.onTouch(content, (MotionEvent) args[0])) {
                        // This is true only on the move that starts the drag; later events that
                        // are taken find wasDragging set.
                        if (!wasDragging) {
                            // the page had the touch so far: it is told the touch is cancelled
                            MotionEvent cancel = MotionEvent.obtain((MotionEvent) args[0]);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            callback.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                        return true;
                    }
                    try {
                        return method.invoke(callback, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows the callback's own exception instead of the reflective wrapper.
                        throw e.getCause();
                    }
                }));
    }

    /** What a page's slide back does; shadow, rotation and translucency are the page's own look. */
    public static class Builder {
        /**
         * The slide is off unless slideEnabled(true) is set; attach reads these fields directly.
         */
        boolean slideEnabled;
        boolean edgeOnly;
        boolean shadowEnabled;
        boolean rotateEnabled;
        boolean translucent;

        public Builder slideEnabled(boolean enabled) {
            slideEnabled = enabled;
            return this;
        }

        public Builder edgeOnly(boolean edge) {
            edgeOnly = edge;
            return this;
        }

        public Builder shadowEnabled(boolean enabled) {
            shadowEnabled = enabled;
            return this;
        }

        public Builder rotateEnabled(boolean enabled) {
            rotateEnabled = enabled;
            return this;
        }

        public Builder translucent(boolean value) {
            translucent = value;
            return this;
        }
    }
}
