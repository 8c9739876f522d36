package com.ss.android.article.ugc.paths;

/** Folders of the UGC composer: the recorder's video folder, set once the recorder has one. */
public final class UgcPaths {
    public static String ssVideoDir;

    private UgcPaths() {
    }
}
