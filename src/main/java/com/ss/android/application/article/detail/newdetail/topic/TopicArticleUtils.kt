/*
 * Shared helpers for topic list rows. One picks an article's cover image and the other shows or
 * hides the article's tag label.
 */
package com.ss.android.application.article.detail.newdetail.topic

import android.view.View
import android.widget.TextView
import com.ss.android.application.article.article.Article
import com.ss.android.framework.image.ImageInfo
import com.ss.android.uilib.utils.ViewUtils

object TopicArticleUtils {
    @JvmStatic
    fun getCoverImage(article: Article?): ImageInfo? {
        val largeImage = article?.run {
            // Preference order is large image, then middle image, then the first non-null entry of
            // the image list. A null article, or an article with none of these, yields null.
            mLargeImage ?: mMiddleImage ?: mImageInfoList?.firstOrNull { it != null }
        }
        return largeImage
    }

    fun bindTagView(article: Article, tagView: TextView) {
        // The view is hidden only when the article has no tag at all. A tag with empty text leaves
        // the view's visibility and text as they were.
        article.mArticleTag?.let {
            if (!it.text.isNullOrEmpty()) {
                tagView.text = it.text
                ViewUtils.setVisibility(tagView, View.VISIBLE)
            }
        } ?: run { ViewUtils.setVisibility(tagView, View.GONE) }
    }
}
