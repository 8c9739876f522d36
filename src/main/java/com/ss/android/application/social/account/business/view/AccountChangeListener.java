/*
 * Listener told of an account change with its success flag, error code and resulting info.
 */
package com.ss.android.application.social.account.business.view;

import com.ss.android.application.social.account.business.model.AccountInfo;

public interface AccountChangeListener {
    void onAccountChanged(boolean success, int errorCode, AccountInfo info);
}
