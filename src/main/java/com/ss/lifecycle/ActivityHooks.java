package com.ss.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/** Releases what the system keeps of a destroyed activity: the input method's hold on its views. */
public final class ActivityHooks {
    private ActivityHooks() {
    }

    public static void onActivityDestroyed(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
