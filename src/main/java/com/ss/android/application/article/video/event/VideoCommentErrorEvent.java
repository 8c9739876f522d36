package com.ss.android.application.article.video.event;

/** Posted when a video's comment dialog failed to load its comments. */
public class VideoCommentErrorEvent {
}
