package com.ss.android.application.app.core.util;

/**
 * The cached "allow settings notify enable" switch: -1 until first read, else the server value.
 */
public class NotifyEnableCache {
    public static int value = -1;
}
