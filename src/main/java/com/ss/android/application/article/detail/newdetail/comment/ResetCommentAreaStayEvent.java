package com.ss.android.application.article.detail.newdetail.comment;

/** Posted to restart the count of the time spent on an article's comment area. */
public class ResetCommentAreaStayEvent {
}
