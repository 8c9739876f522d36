package com.alvabex.touchtileimageview;

import android.view.View;

/**
 * A {@link TransitionViewProvider} whose users name the view at an index the target view.
 */
public abstract class TargetViewProvider extends TransitionViewProvider {
    public abstract View getTargetView(Object index);

    @Override
    public View getTransitionView(Object index) {
        return getTargetView(index);
    }
}
