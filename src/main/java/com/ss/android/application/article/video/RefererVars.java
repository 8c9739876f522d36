package com.ss.android.application.article.video;

/**
 * The referer values sent with a video (field "referer_vars"); the app reads none of them yet.
 */
public class RefererVars {
}
