package com.ss.android.application.article.detail;

/** Posted when the user leaves a comment page: how long, in milliseconds, the page was shown. */
public class CommentStayTimeEvent {
    public final long stayTime;

    public CommentStayTimeEvent(long stayTime) {
        this.stayTime = stayTime;
    }
}
