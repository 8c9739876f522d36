package com.ss.android.buzz.guide.model;

/** The server setting of the bottom posting guide. */
public class UgcBottomGuideSetting {
}
