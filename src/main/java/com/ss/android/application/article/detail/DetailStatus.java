package com.ss.android.application.article.detail;

/** The outcome of a detail load: an HTTP-like code (200 for success, -1 for a local failure) and a message. */
public class DetailStatus {
    public int code;
    public String message;
}
