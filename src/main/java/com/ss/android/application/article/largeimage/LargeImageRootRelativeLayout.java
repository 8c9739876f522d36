package com.ss.android.application.article.largeimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Root of the large image viewer. With a DraggableLargeImageHelper set, a vertical drag moves the
 * content view (contentViewId) and fades the background view (bgViewId); the helper decides
 * whether the viewer is dismissed or restored when the finger lifts.
 */
public class LargeImageRootRelativeLayout extends RelativeLayout {
    private DraggableLargeImageHelper dragHelper;
    private int contentViewId;
    private int bgViewId;

    public LargeImageRootRelativeLayout(Context context) {
        super(context);
    }

    public LargeImageRootRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LargeImageRootRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDraggableLargeImageHelper(DraggableLargeImageHelper helper) {
        this.dragHelper = helper;
    }

    public void setContentViewId(int contentViewId) {
        this.contentViewId = contentViewId;
    }

    public void setBgViewId(int bgViewId) {
        this.bgViewId = bgViewId;
    }

    public int getContentViewId() {
        return contentViewId;
    }

    public int getBgViewId() {
        return bgViewId;
    }

    public void setOnDragListener(DraggableLargeImageHelper.DragListener listener) {
        if (dragHelper != null) {
            dragHelper.setDragListener(listener);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragHelper != null && dragHelper.onInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragHelper != null && dragHelper.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
