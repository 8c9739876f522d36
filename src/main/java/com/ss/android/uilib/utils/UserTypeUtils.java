package com.ss.android.uilib.utils;

import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.utils.GsonProvider;

public final class UserTypeUtils {
    private UserTypeUtils() {
    }

    /** The verification JSON ({"auth_type":..,"auth_info":..}); an empty one when empty or malformed, as its callers read its fields. */
    public static AuthorVerifyInfo parseVerifyInfo(String json) {
        if (json == null || json.isEmpty()) {
            return new AuthorVerifyInfo();
        }
        try {
            return GsonProvider.getGson().fromJson(json, AuthorVerifyInfo.class);
        } catch (RuntimeException e) {
            return new AuthorVerifyInfo();
        }
    }

    /** The verification for a row or header that reads its type directly: an empty one when there is none. */
    public static AuthorVerifyInfo getAuthorVerifyInfo(String json) {
        AuthorVerifyInfo info = parseVerifyInfo(json);
        return info != null ? info : new AuthorVerifyInfo();
    }

    public static AuthorVerifyInfo toAuthorVerifyInfo(String json) {
        return parseVerifyInfo(json);
    }
}
