package com.ss.android.application.app.guide;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the guides registered with it and hides them when they unregister. A guide is not shown
 * when it should not be, when it would cover a visible bubble, and it replaces a shown guide at
 * the same position.
 */
public class GuideController {
    private static final GuideController INSTANCE = new GuideController();
    private final List<BaseGuide> shown = new ArrayList<>();

    public static GuideController getInstance() {
        return INSTANCE;
    }

    public void register(BaseGuide guide) {
        if (guide == null || shown.contains(guide) || !guide.shouldShow()) {
            return;
        }
        Rect rect = guide.getGuideRect();
        for (BaseGuide other : new ArrayList<>(shown)) {
            Rect otherRect = other.getGuideRect();
            if (rect != null && otherRect != null && other.isBubbleVisible() && Rect.intersects(rect, otherRect)) {
                return;
            }
        }
        for (BaseGuide other : new ArrayList<>(shown)) {
            if (guide.getGuidePosition() != null && guide.getGuidePosition() == other.getGuidePosition()) {
                unregister(other);
            }
        }
        if (guide.onShow()) {
            shown.add(guide);
        }
    }

    public void unregister(BaseGuide guide) {
        if (shown.remove(guide)) {
            guide.onHide();
        }
    }
}
