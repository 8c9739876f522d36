package com.ss.android.application.article.myposts.event;

/** A post of the user's being deleted: posted when the request starts and again with its outcome. */
public class MyPostsDeleteEvent {
    public boolean inProgress;
    public boolean success;
    public String errorMessage;
    public String articleId;
}
