/*
 * An OpinionClickEvent subclass whose only change is the tag publish_post_icon_click.
 */
package com.ss.android.application.article.opinion.event

class PublishPostIconClickEvent : OpinionClickEvent() {

  companion object {
  }

  override fun getTagName(): String {
    return "publish_post_icon_click"
  }
}
