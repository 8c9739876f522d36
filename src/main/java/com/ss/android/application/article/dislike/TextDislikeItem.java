package com.ss.android.application.article.dislike;

/** One report reason of the feed report list sent in the server settings. */
public class TextDislikeItem {
}
