package com.ss.android.application.social.account.network.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Request values the account service adds to its calls.
 */
public class NetworkHelper {
    private static final NetworkHelper INSTANCE = new NetworkHelper();

    public static NetworkHelper getInstance() {
        return INSTANCE;
    }

    /** Extra request parameters: the signed-in session, when there is one. */
    public Map<String, String> getRequestExtra() {
        Map<String, String> extra = new HashMap<>();
        String session = com.ss.android.application.app.core.AccountSession.getInstance().getSessionKey();
        if (session != null) {
            extra.put("session_key", session);
        }
        return extra;
    }
}
