package com.alvabex.touchtileimageview;

import android.view.View;

/**
 * The view an image at an index is shown in before the viewer opens, the start and end of the
 * viewer's transition.
 */
public abstract class TransitionViewProvider {
    public abstract View getTransitionView(Object index);
}
