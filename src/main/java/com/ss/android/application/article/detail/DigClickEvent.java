package com.ss.android.application.article.detail;

/** Posted after an article's like (digg) state was changed; the article itself holds the new state. */
public class DigClickEvent {
}
