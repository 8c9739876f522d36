/*
 * Callback for an account action: success hands over the returned AccountInfo, error only the
 * result key and interval.
 */
package com.ss.android.application.social.account.business.model.callback;

import com.ss.android.application.social.account.business.model.AccountInfo;

public interface AccountActionCallback {
    void onSuccess(AccountInfo info, int resultKey, int interval);

    void onError(int resultKey, int interval);
}
