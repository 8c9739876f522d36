package com.ss.android.application.article.opinion

/**
 * The editor's publish callback (a repost opened through OpinionNavigator): handed the OpinionPost.
 */
interface OpinionEditorPage : OpinionCallback
