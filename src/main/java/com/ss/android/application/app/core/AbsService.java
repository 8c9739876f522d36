/*
 * Services that extend this class read shared preferences through a CustomSharedPrefsContext that
 * wraps the base context, not through the default lookup. The wrapper is created in
 * attachBaseContext before the super call, so getSharedPreferences uses Service's own
 * implementation only if it is called before attachment.
 */
package com.ss.android.application.app.core;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.application.app.core.preferences.CustomSharedPrefsContext;

/**
 * A abstract version of service class which aims at providing custom shared preferences support
 */
public abstract class AbsService extends Service {
    private Context mCustomSpContext;

    @Override
    protected void attachBaseContext(Context base) {
        mCustomSpContext = new CustomSharedPrefsContext(base);
        super.attachBaseContext(base);
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return mCustomSpContext != null ? mCustomSpContext.getSharedPreferences(name, mode) : super.getSharedPreferences(name, mode);
    }
}
