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
}
