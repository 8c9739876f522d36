package com.ss.android.article.pagenewark.flags;

/**
 * Switches of the feed's behaviour: hideSaveVideoIconOnPlay hides a cell's save-video icon once its
 * video starts playing in the list (off: the icon stays).
 */
public final class FeatureFlags {
    public static volatile boolean hideSaveVideoIconOnPlay;

    private FeatureFlags() {
    }
}
