package com.ss.android.application.app.event

import com.ss.android.application.article.article.Article

/**
 * Posted when an article is hidden; screens showing it close or drop it.
 */
class HideArticleEvent(val article: Article)
