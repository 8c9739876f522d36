/*
 * Inherits the base paint and layout width with no changes.
 */
package com.ss.android.application.article.feed.holder.feed.venus.listener

class PlainTitlePaintProvider : TitlePaintProvider()
