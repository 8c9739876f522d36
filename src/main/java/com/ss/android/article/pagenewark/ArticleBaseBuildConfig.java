/*
 * Holds the package name, version name and build code as compile-time constants; the private
 * constructor blocks instances.
 */
package com.ss.android.article.pagenewark;

/**
 * Build constants of the app.
 */
public final class ArticleBaseBuildConfig {
    public static final String PKG_NAME = "com.ss.android.article.whatshot";
    public static final String GP_VERSION_NAME = "1.0.0";
    public static final int BUILD_CODE = 1;

    private ArticleBaseBuildConfig() {
    }
}
