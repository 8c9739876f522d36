package com.ss.android.uilib.recyclerview;

/** A list row that reports its exposure once per showing; resetExposure lets it report again. */
public interface ExposureAware {
    void resetExposure();
}
