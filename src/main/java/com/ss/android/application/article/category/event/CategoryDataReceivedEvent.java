package com.ss.android.application.article.category.event;

/** Posted when a category's list has received its data; a header move that waited for it may run. */
public class CategoryDataReceivedEvent {
}
