package com.ss.android.application.app.mainpage.init;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ss.android.application.app.mainpage.translucent.TranslucentViews;

/**
 * Home page view updates made when the category editor opens or closes.
 */
public final class MainPageInitializer {
    public static final MainPageInitializer INSTANCE = new MainPageInitializer();

    private MainPageInitializer() {
    }

    /**
     * The edit icon takes no taps while the editor opens or closes; the editor's animation listener
     * enables it again when the animation ends.
     */
    public void updateEditIcon(ImageView editIcon) {
        if (editIcon != null) {
            editIcon.setEnabled(false);
        }
    }

    /**
     * The translucent views over the page show while the editor is open: wasSelected is the edit
     * icon's state before the toggle, so they show when it was not selected (the editor opens) and
     * go away when it was (the editor closes).
     */
    public void updateTranslucentView(TranslucentViews translucentViews, boolean wasSelected, Activity activity) {
        if (translucentViews == null || activity == null || activity.isFinishing()) {
            return;
        }
        int visibility = wasSelected ? View.GONE : View.VISIBLE;
        for (View view : translucentViews.getViews()) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
