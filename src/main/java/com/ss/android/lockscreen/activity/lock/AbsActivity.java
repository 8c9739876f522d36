package com.ss.android.lockscreen.activity.lock;

import android.app.Activity;
import android.view.View;

/** The lock screen's base screen: a plain Activity with a typed view lookup. */
public abstract class AbsActivity extends Activity {
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
