package com.ss.android.application.app.feedback;

/**
 * One message of a feedback thread: the user's report or the team's reply.
 */
public class FeedbackItem {
    /** type of a message the user sent; replies have TYPE_REPLY */
    public static final int TYPE_USER = 0;
    public static final int TYPE_REPLY = 1;

    public long id;
    public int type;
    public String content;
    public String imageUrl;
    public long timestamp;
    /** 2 marks a message already read */
    public int status;
}
