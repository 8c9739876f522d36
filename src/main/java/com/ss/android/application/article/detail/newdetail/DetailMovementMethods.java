package com.ss.android.application.article.detail.newdetail;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * Movement methods of the detail page's texts.
 */
public final class DetailMovementMethods {
    private DetailMovementMethods() {
    }

    /** Lets the links of a description text be tapped. */
    public static MovementMethod create() {
        return LinkMovementMethod.getInstance();
    }
}
