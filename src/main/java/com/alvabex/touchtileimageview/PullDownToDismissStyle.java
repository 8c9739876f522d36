package com.alvabex.touchtileimageview;

/**
 * What the image does while it is pulled down to close the viewer.
 */
public enum PullDownToDismissStyle {
    Transition, TransitionAndScale
}
