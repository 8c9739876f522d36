package com.ss.android.application.app.guide;

import android.content.Context;
import android.graphics.Rect;

/**
 * A guide shown on the page through GuideController: onShow puts it up, onHide takes it down.
 */
public abstract class BaseGuide {
    public enum GuidePosition {
        BottomTabTip
    }

    protected Context mContext;

    public BaseGuide(Context context) {
        mContext = context;
    }

    /** Where the guide sits on screen; the controller keeps guides from covering a visible bubble. */
    protected Rect getGuideRect() {
        return null;
    }

    public boolean isBubbleVisible() {
        return false;
    }

    /** Only one guide at a time is shown at a given position. */
    protected GuidePosition getGuidePosition() {
        return null;
    }

    public boolean shouldShow() {
        return true;
    }

    /** @return whether the guide is now shown */
    protected abstract boolean onShow();

    protected void onHide() {
    }

    public abstract String getGuideName();
}
