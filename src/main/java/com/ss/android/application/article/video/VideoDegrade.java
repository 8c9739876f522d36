package com.ss.android.application.article.video;

/**
 * The server's degrade instruction for a video (field "degrade"); the app reads none of it yet.
 */
public class VideoDegrade {
}
