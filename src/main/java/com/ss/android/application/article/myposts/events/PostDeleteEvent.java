package com.ss.android.application.article.myposts.events;

/** A post was deleted (isDeleted) or its delete failed; isHandled once a screen has acted on it. */
public class PostDeleteEvent {
    public boolean isHandled;
    public boolean isDeleted;
}
