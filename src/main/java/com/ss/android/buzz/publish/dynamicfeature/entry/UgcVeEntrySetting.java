package com.ss.android.buzz.publish.dynamicfeature.entry;

/** The server setting of the video editor entry. */
public class UgcVeEntrySetting {
}
