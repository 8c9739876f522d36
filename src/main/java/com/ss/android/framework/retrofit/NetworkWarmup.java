/*
 * Empty class; NetworkInitializer.warmUp only creates and discards an instance.
 */
package com.ss.android.framework.retrofit;

public class NetworkWarmup {
}
