package com.ss.android.application.article.category.event;

/** Posted when a feed has loaded its category's first result. */
public class CategoryChangedEvent {
}
