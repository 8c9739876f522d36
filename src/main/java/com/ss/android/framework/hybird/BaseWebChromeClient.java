package com.ss.android.framework.hybird;

import android.content.Context;
import android.content.Intent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * The app's WebChromeClient: knows the page (a context or a fragment) it works for, denies location
 * to web pages, and gets the page's activity results for subclasses that start other Activities.
 */
public class BaseWebChromeClient extends WebChromeClient {
    private final WeakReference<Context> contextRef;
    private final WeakReference<Fragment> fragmentRef;

    public BaseWebChromeClient(Context context) {
        contextRef = new WeakReference<>(context);
        fragmentRef = new WeakReference<>(null);
    }

    public BaseWebChromeClient(Fragment fragment) {
        contextRef = new WeakReference<>(fragment != null ? fragment.getContext() : null);
        fragmentRef = new WeakReference<>(fragment);
    }

    /** The page's context: the fragment's while it is attached, else the one given. */
    protected Context getContext() {
        Fragment fragment = fragmentRef.get();
        if (fragment != null && fragment.getContext() != null) {
            return fragment.getContext();
        }
        return contextRef.get();
    }

    protected Fragment getFragment() {
        return fragmentRef.get();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, false, false);
    }

    /** A result for the page; subclasses that started an Activity take theirs. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
