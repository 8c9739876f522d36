package com.ss.android.uilib.recyclerview;

import com.ss.android.framework.impression.ImpressionHolder;

/** A list row whose impression is recorded through an inner holder (null while it has none). */
public interface ImpressionItem {
    ImpressionHolder getImpressionView();
}
