package com.ss.android.utils.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Plain text on the system clipboard. */
public final class ClipboardUtils {
    private ClipboardUtils() {
    }

    /** Puts the text on the clipboard under the label; false when there is no clipboard or it refused. */
    public static boolean copyText(Context context, String label, String text) {
        if (context == null || text == null) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        try {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
