package com.ss.android.application.article.myposts.event;

/** A post being deleted: posted when the delete starts (start true) and again with its outcome. */
public class DeleteActionEvent {
    public boolean start;
    public boolean success;
    public String message;
    public String itemId;
}
