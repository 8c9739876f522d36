package com.ss.android.uilib.utils;

import android.view.View;

import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.uilib.base.ShiningView;

/** Helpers for the images shown beside users. */
public final class ImageUtils {
    private ImageUtils() {
    }

    /** Shows the ring over the avatar of a verified user only. */
    public static void showShining(ShiningView view, AuthorVerifyInfo info) {
        if (view != null) {
            view.setVisibility(UserTypeLabeler.isVerified(info) ? View.VISIBLE : View.GONE);
        }
    }

    /** Shows the ring over an avatar that carries a badge (its image URL); none without one. */
    public static void bindShining(ShiningView view, String badgeUrl) {
        if (view != null) {
            view.setVisibility(badgeUrl != null && !badgeUrl.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** As showShining, for the verification as JSON text ({"auth_type": ..., "auth_info": ...}); other text shows no ring. */
    public static void setupShiningView(ShiningView view, String authInfo) {
        AuthorVerifyInfo info = null;
        if (authInfo != null && !authInfo.isEmpty()) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(authInfo);
                info = new AuthorVerifyInfo();
                info.auth_type = json.optString("auth_type", null);
                info.auth_info = json.optString("auth_info", null);
            } catch (org.json.JSONException e) {
                info = null;
            }
        }
        showShining(view, info);
    }
}
