/*
 * An OpinionClickEvent subclass whose only change is the tag publish_click.
 */
package com.ss.android.application.article.opinion.event

class PublishClickEvent : OpinionClickEvent() {

  override fun getTagName(): String {
    return "publish_click"
  }
}
