/*
 * Host activity that only shows a ProxyDialog, built from the avatar_url and user_name extras, and
 * relays its lifecycle. Activity results with RESULT_OK are routed to the dialog: request codes 0
 * and 1 go to its onActivityResult, and code 13 marks the avatar as cropped and refreshes it. The
 * static callback is notified at most once from onComplete and is cleared on completion and on
 * destroy. finish is overridden to turn off the exit animation.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.android.application.social.account.profile.view.ModifyProfileView;

public class ModifyProxyActivity extends AppCompatActivity implements ModifyProfileView, SocialCallback {

    private static SocialCallback callback;

    private ProxyDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String enterFrom = getIntent().getStringExtra("enter_from");
        // A missing or empty enter_from becomes "comment", which is what launches without extras
        // end up with.
        enterFrom = TextUtils.isEmpty(enterFrom) ? "comment" : enterFrom;
        dialog = ProxyDialog.create(
                this,
                getIntent().getStringExtra("avatar_url"),
                getIntent().getStringExtra("user_name"));
        dialog.setListener(this);
        dialog.showFrom(enterFrom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0 || requestCode == 1) {
                dialog.onActivityResult(requestCode, resultCode, data);
            }
            if (requestCode == 13) {
                dialog.setCropped(true);
                dialog.refreshAvatar();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses the dialog if it is still showing, so it isn't left attached to a destroyed
        // activity.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        callback = null;
    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(0, 0);
    }

    @Override
    public void onComplete() {
        if (callback != null) {
            callback.onComplete();
        }
        // Cleared after the call, so a later onComplete does not notify the same callback a second
        // time.
        callback = null;
        finish();
    }

    @Override
    public void onProfileDone(String msg) {
        // Acts only while the dialog is visible; a profile completion that arrives after the
        // dialog has closed neither logs the "done" click nor finishes.
        if (dialog.isShowing()) {
            dialog.logClick("done");
            finish();
        }
    }

}
