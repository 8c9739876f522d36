package com.ss.android.application.article.detail.newdetail.gallery;

import com.ss.android.application.app.core.AccountSession;

/**
 * Account checks the gallery page makes before an action that needs a user.
 */
final class AccountUtils {
    private AccountUtils() {
    }

    /**
     * True when the session meets what the action needs: with requireLogin a signed-in user, and
     * unless allowAnonymous is set, one that is not an anonymous account.
     */
    static boolean checkLogin(boolean requireLogin, boolean allowAnonymous) {
        AccountSession session = AccountSession.getInstance();
        if (requireLogin && !session.isLoggedIn()) {
            return false;
        }
        return allowAnonymous || !session.isAnonymousUser();
    }
}
