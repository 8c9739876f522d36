/*
 * Sets up the views of a comment bar and opens URLs in the in-app browser. Picture and gif icons
 * are shown or removed according to the current display settings. The comment entrance background
 * depends only on the debug flag. A null container or a missing child view is skipped without
 * error.
 */
package com.ss.android.application.commentbusiness.comment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.ss.android.application.app.browser.BrowserActivity
import com.ss.android.application.app.settings.DisplaySettings
import com.ss.android.article.pagenewark.AppConfig
import com.ss.android.article.whatshot.R

object CommentBarHelper {
/**
 * Setup comment bar: picture, gif & comment entrance
 */
fun setupCommentBar(container: View?) {
  // Picture icon
  container?.findViewById<View>(R.id.comment_bar_picture)?.let { picImg ->
    picImg.visibility = if (DisplaySettings.getInstance().isUploadPicEnabled) View.VISIBLE else View.GONE
  }
  // Gif icon
  container?.findViewById<View>(R.id.comment_bar_gif)?.let {
    it.visibility = if (DisplaySettings.getInstance().isUploadGifEnabled) View.VISIBLE else View.GONE
  }
  // Comment entrance
  container?.findViewById<View>(R.id.comment_bar_comment)?.let {
    // Debug builds get the topic search background, and all other builds get the write-comment tip
    // background.
    it.setBackgroundResource(when (AppConfig.IS_DEBUG) {
      true -> R.drawable.buzz_topic_category_search_bg
      false -> R.drawable.write_comment_tip_bg
    })
  }
}

fun openBrowser(context: Context, url: String) {
  context.startActivity(Intent(context, BrowserActivity::class.java).apply {
    data = Uri.parse(url)
  })
}
}
