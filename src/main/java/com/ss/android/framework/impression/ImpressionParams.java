package com.ss.android.framework.impression;

/** The group a pager's cards record their impressions in. */
public class ImpressionParams {
    public final ImpressionGroup group;

    public ImpressionParams(ImpressionGroup group) {
        this.group = group;
    }
}
