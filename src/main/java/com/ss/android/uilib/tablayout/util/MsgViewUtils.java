package com.ss.android.uilib.tablayout.util;

import android.view.View;

import com.ss.android.uilib.tablayout.widget.MsgView;

/**
 * Shows a count on a MsgView: up to 99, then "99+".
 */
public final class MsgViewUtils {
    private MsgViewUtils() {
    }

    public static void showMsg(MsgView msgView, int num) {
        if (msgView == null) {
            return;
        }
        msgView.setVisibility(View.VISIBLE);
        msgView.setText(num > 99 ? "99+" : String.valueOf(num));
    }
}
