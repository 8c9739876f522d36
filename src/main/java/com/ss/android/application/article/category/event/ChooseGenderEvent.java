package com.ss.android.application.article.category.event;

/** Posted when the user has chosen a gender: the home page goes back to its default category and reloads the categories. */
public class ChooseGenderEvent {
}
