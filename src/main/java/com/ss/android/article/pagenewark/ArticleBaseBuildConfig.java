package com.ss.android.article.pagenewark;

/**
 * Build constants of the app.
 */
public final class ArticleBaseBuildConfig {
    public static final String PKG_NAME = "com.ss.android.article.whatshot";

    private ArticleBaseBuildConfig() {
    }
}
