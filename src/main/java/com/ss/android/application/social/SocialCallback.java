/*
 * Callback with a single onComplete signal that carries no result.
 */
package com.ss.android.application.social;

public interface SocialCallback {
    void onComplete();
}
