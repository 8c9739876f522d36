package com.ss.android.application.article.video.download.event;

import com.ss.android.application.article.article.Article;

/** Asks for the video of an article to be downloaded (from its share menu). */
public class VideoDownloadEvent {
    public final Article article;

    public VideoDownloadEvent(Article article) {
        this.article = article;
    }
}
