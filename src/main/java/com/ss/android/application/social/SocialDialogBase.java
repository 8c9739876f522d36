/*
 * Abstract base for social dialogs built on SafeDialog. Subclasses provide instances through
 * createDialog and handle clicks by overriding the empty onClick. Its onDismiss passes the
 * dismissed dialog on to a DialogCallback when one has been set, and does nothing otherwise.
 */
package com.ss.android.application.social;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.application.social.account.business.view.AccountChangeListener;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.dialog.SafeDialog;

public abstract class SocialDialogBase extends SafeDialog
        implements DialogInterface.OnDismissListener, View.OnClickListener, AccountChangeListener, SocialLoginMarker {
    public static final String TAG = "o";

    protected SocialDialogBase(Context context, int themeResId) {
        super(context, themeResId);
    }
    private DialogCallback callback;

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Factory that subclasses implement to build a dialog for the given activity, event params and
     * "from" value.
     */
    public abstract SocialDialogBase createDialog(AppCompatActivity activity, EventParamHelper helper, String from);

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callback != null) {
            callback.onDismiss(dialog);
        }
    }

    public interface DialogCallback {
        void onDismiss(DialogInterface dialog);
    }
}
