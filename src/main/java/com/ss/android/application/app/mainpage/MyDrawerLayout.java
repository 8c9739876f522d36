package com.ss.android.application.app.mainpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The me tab's drawer. The page under it decides where a drag may open the drawer.
 */
public class MyDrawerLayout extends DrawerLayout {
    public interface DrawerListener extends DrawerLayout.DrawerListener {
    }

    /** The page under the drawer: whether a touch at this height may slide the drawer. */
    public interface SlideListener {
        boolean isDrawerSlideAllowed(float touchY);
    }

    private SlideListener slideListener;

    public MyDrawerLayout(Context context) {
        super(context);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentSlideCallback(SlideListener listener) {
        slideListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (slideListener != null && !slideListener.isDrawerSlideAllowed(ev.getY())) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
