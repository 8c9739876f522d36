/*
 * Callback reporting success, or failure with a code and message.
 */
package com.ss.android.application.social.account.business.model.callback;

public interface AccountErrorCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
