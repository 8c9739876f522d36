package com.ss.android.application.article.myposts;

/** Loading this class is the my-posts module's whole start-up: it has nothing to register. */
public class MyPostsModuleLoader {
}
