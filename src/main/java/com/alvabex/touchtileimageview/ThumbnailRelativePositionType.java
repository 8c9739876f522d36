package com.alvabex.touchtileimageview;

/**
 * How a thumbnail is placed in the image rect: NONE stretches it over the whole rect.
 */
public enum ThumbnailRelativePositionType {
    NONE
}
