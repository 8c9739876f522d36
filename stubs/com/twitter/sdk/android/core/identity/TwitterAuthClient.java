/* Stands in for the Twitter Kit sign-in SDK's authorisation client. There is no Twitter app to
 * ask here, so an authorisation fails at once; the app signs in to Twitter through its account
 * service instead. */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        callback.failure(new IllegalStateException("no Twitter app on this device"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }
}
