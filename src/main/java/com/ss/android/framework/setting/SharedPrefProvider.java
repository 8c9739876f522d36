package com.ss.android.framework.setting;

import android.content.Context;
import android.content.SharedPreferences;

/** Where the app's settings stores live before their move to MMKV: private SharedPreferences by name. */
public final class SharedPrefProvider {
    private SharedPrefProvider() {
    }

    public static final class Loader {
        private final Context context;

        public Loader(Context context) {
            this.context = context;
        }

        public SharedPreferences getSharedPreferences(String name) {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }
}
