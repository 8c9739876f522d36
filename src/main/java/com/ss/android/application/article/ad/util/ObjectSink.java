package com.ss.android.application.article.ad.util;

/**
 * Accepts any reference, including null, and never reads it.
 */
public class ObjectSink {

    // Intentionally does nothing with the given object.
    public static <T> void consume(T object) {}
}
