package com.alvabex.touchtileimageview;

import java.io.InputStream;

/**
 * Hands out a fresh stream of the image on every call, or null when it cannot be read.
 */
public interface ImageSource {
    InputStream openStream();

    void release();
}
