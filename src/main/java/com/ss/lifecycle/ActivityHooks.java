/*
 * Runs for an activity being destroyed and returns early when it has no window. It hides the soft
 * keyboard for the activity's window. Then it uses reflection on three private InputMethodManager
 * view fields and clears each one whose view belongs to that activity.
 */
package com.ss.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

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
            releaseView(imm, "mCurRootView", activity);
            releaseView(imm, "mServedView", activity);
            releaseView(imm, "mNextServedView", activity);
        }
    }

    private static void releaseView(InputMethodManager imm, String name, Activity activity) {
        try {
            Field field = InputMethodManager.class.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(imm);
            // A field is cleared only when its view's context is this very activity, so a view of
            // another activity keeps being served.
            if (value instanceof View && ((View) value).getContext() == activity) {
                field.set(imm, null);
            }
        } catch (Exception ignored) {
            // Field absent or inaccessible on this platform version.
        }
    }
}
