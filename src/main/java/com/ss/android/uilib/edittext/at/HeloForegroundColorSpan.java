/*
 * Foreground color span that also carries a mention's text and id for MentionEditText.
 */
package com.ss.android.uilib.edittext.at;

import android.text.style.ForegroundColorSpan;

public class HeloForegroundColorSpan extends ForegroundColorSpan {

    String text = "";

    Long mentionId;

    public HeloForegroundColorSpan(int color) {
        super(color);
    }

}
