package com.ss.android.application.article.feed.service;

/**
 * a registry class for recording activity classes set at module init
 */
public class ServiceClassRegistry {

    /**
     * Null until module init assigns it.
     */
    public static Class<?> profileActivityClass;
    public static Class<?> categoryActivityClass;
    public static Class<?> extraActivityClass;
}
