/*
 * Wraps one Article in a private mutable property and exposes nothing.
 */
package com.ss.android.application.article.share.helpers

import com.ss.android.application.article.article.Article

class ArticleHolder(private var article: Article)
