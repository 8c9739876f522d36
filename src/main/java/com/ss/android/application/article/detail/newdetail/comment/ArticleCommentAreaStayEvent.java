package com.ss.android.application.article.detail.newdetail.comment;

/** Posted when the time spent on an article's comment area is to be reported. */
public class ArticleCommentAreaStayEvent {
}
