/*
 * Wraps Dialog so that show and dismiss do nothing once the owning Activity is finishing.
 * Exceptions thrown by the framework calls are caught: show logs them to Crashlytics, and dismiss
 * drops them.
 */
package com.ss.android.uilib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class SafeDialog extends Dialog {

    protected Context context;

    public SafeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * 当前 Activity 是否还存活
     */
    public boolean isActivityAlive() {
        if (context instanceof Activity) {
            return !((Activity) context).isFinishing();
        }
        // A context that is not an Activity cannot be checked, so it counts as alive.
        return true;
    }

    @Override
    public void show() {
        if (!isActivityAlive()) {
            return;
        }
        try {
            super.show();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void dismiss() {
        if (!isActivityAlive()) {
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }

}
